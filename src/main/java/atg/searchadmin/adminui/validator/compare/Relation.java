package atg.searchadmin.adminui.validator.compare;

/**
 * Relation types that allow to define connection 
 * between values.
 */
public enum Relation {
	EQ,
	NE,
	GT,
	LT,
	GE,
	LE;

	public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/validator/compare/Relation.java#3 $$Change: 768605 $";

	/**
	 * This means that relation associated with equality.
	 * @return <code>true</code> when this is equality or strict compare
	 */
	public boolean isStrict() {
		return EQ.equals(this) ||
				GT.equals(this) ||
				LT.equals(this);
	}

	/**
	 * Gives a negation of the relation
	 * @return negated relation
	 */
	public Relation negate() {
		switch (this) {
			case EQ: return NE;
			case NE: return EQ;
			case GT: return LE;
			case LT: return GE;
			case GE: return LT;
			case LE: return GT;
			default: {
				// Unreachable for the six constants. A new constant needs cases here and in
				// toByte.
				throw new AssertionError("Not all enum values covered");
			}
		}
	}
	
	/**
	 * Converts into byte according to standard
	 * definition of {@link Comparable#compareTo(Object)}
	 */
	public Byte toByte() {
		switch (this) {
			case EQ: return Byte.valueOf((byte)0);
			case GT: return Byte.valueOf((byte)1);
			case LT: return Byte.valueOf((byte)-1);
			default: {
				// NE, GE and LE have no single compareTo sign, so they return null.
				return null;
			}
		}
	}
	
	/**
	 * Checks whether relation holds.
	 * The best way to use the method
	 * is to put result of {@link Comparable#compareTo(Object)}
	 * as the argument in order to check relation between your objects.
	 * @param pCompareResult result of {@link Comparable#compareTo(Object)},
	 * i.e. relation of two objects, when first one is this and second is argument.
	 * @return <code>true</code> if relation holds otherwise <code>false</code>
	 */
	public boolean isRelationHolds(int pCompareResult) {
		if(pCompareResult > 0) {
			pCompareResult = 1;
		} else if(pCompareResult < 0) {
			pCompareResult = -1;
		} 
		// Non-strict relations hold unless the result matches their negation's sign. Example: GE
		// negates to LT (-1), so results 5 and 0 hold and -3 does not.
		Byte byteValue = toByte();
		if(byteValue != null) {
			return pCompareResult == byteValue.byteValue();
		} else {
			return pCompareResult != negate().toByte().byteValue();
		}
	}
	
}
