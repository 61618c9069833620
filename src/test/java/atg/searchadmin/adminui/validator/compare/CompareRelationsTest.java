/*
 * Tests the pieces that the validator's compare checks are built from. Relations decide on the
 * sign of a compare result and can be negated. A chain of comparators compares fields slot by
 * slot, filters their values and parses dates, so the dates are compared as dates and not as text.
 * A value that cannot be parsed as a date must surface as a CompareException caused by a
 * ConversionException.
 */
package atg.searchadmin.adminui.validator.compare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;

/**
 * The relations that the compare checks of the validator decide, and the comparators that feed them.
 */
public class CompareRelationsTest {

  @Test
  public void eachRelationHoldsForTheSignOfACompareResult() {
    // Only the sign counts: GE holds for 5 and for 0 but not for -3, and LT holds for -7 but not
    // for 0.
    assertTrue(Relation.GE.isRelationHolds(5));
    assertTrue(Relation.GE.isRelationHolds(0));
    assertFalse(Relation.GE.isRelationHolds(-3));
    assertTrue(Relation.LT.isRelationHolds(-7));
    assertFalse(Relation.LT.isRelationHolds(0));
    assertTrue(Relation.NE.isRelationHolds(2));
    assertFalse(Relation.NE.isRelationHolds(0));
    assertTrue(Relation.EQ.isRelationHolds(0));
    // The negation of GT is LE, its exact complement.
    assertEquals(Relation.LE, Relation.GT.negate());
  }

  @Test
  public void datesAreComparedAsDatesSlotBySlot() throws CompareException {
    Map<String, Object> form = new HashMap<String, Object>();
    form.put("start", new String[] {"01/02/2026", "12/31/2026"});
    // Slot 0 holds equal dates, and in slot 1 the start 12/31/2026 lies before 01/01/2027 as
    // dates, although as text it would sort after it; LT must still hold.
    form.put("end", new String[] {"01/02/2026", "01/01/2027"});
    // Built from the inside out: plain comparison of parsed dates, wrapped in a value filter, then
    // compared slot by slot.
    FieldsComparator comparator = new VectorFieldsComparator<>(new ValueFilter<>(
        new DateFieldsComparator(new ComparableFieldsComparator(), new SimpleDateFormat("MM/dd/yyyy", Locale.US))));
    assertTrue(comparator.compare(form, "start", "end", Relation.LT));
    assertFalse(comparator.compare(form, "start", "end", Relation.GE));
  }

  @Test
  public void aValueThatIsNoDateFailsWithAConversionCause() {
    Map<String, Object> form = new HashMap<String, Object>();
    form.put("start", "someday");
    form.put("end", "01/01/2027");
    FieldsComparator comparator = new VectorFieldsComparator<>(new ValueFilter<>(
        new DateFieldsComparator(new ComparableFieldsComparator(), new SimpleDateFormat("MM/dd/yyyy", Locale.US))));
    try {
      comparator.compare(form, "start", "end", Relation.LT);
      // Reached only if compare returns; this AssertionError is not a CompareException, so the
      // catch below lets it through.
      throw new AssertionError("compared a value that is no date");
    } catch (CompareException e) {
      assertTrue(e.getCause() instanceof ConversionException);
    }
  }
}
