package atg.searchadmin.adminui.validator.compare;

/**
 * Compare fields in beans and decide about their relation.
 * The field is seen as a JavaBean's property.
 * 
 */
public interface FieldsComparator {
	
	public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/validator/compare/FieldsComparator.java#2 $$Change: 768601 $";
	
	/**
	 * Compare two fields within one JavaBean.
	 * @param pBean the bean
	 * @param pFieldA the first field
	 * @param pFieldB the second field
	 * @param pRelation according to relation the comparison must be done
	 * @return <code>true</code> if comparison was done and relation holds
	 * @throws CompareException if comparison failed
	 */
	public boolean compare(Object pBean, String pFieldA, String pFieldB, Relation pRelation) throws CompareException;
	
	/**
	 * Compare fields of two JavaBeans.
	 * @param pBeanA the first JavaBean
	 * @param pBeanB the second JavaBean
	 * @param pFieldA the first field
	 * @param pFieldB the second field
	 * @param pRelation according to relation the comparison must be done
	 * @return <code>true</code> if comparison was done and relation holds
	 * @throws CompareException if comparison failed
	 */
	public boolean compare(Object pBeanA, Object pBeanB, String pFieldA, 
			String pFieldB, Relation pRelation) throws CompareException;

}
