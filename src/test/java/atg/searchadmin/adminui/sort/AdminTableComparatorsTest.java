/*
 * Sorts rows, given as maps of column name to value, with the admin table comparators and checks
 * the order of one column. Each test runs inside a request entered for Locale.US. The tests cover
 * case-insensitive text with tie-breaks, numbers with empty values, numeric id strings, and the
 * refusal of an unknown sort mode or field.
 */
package atg.searchadmin.adminui.sort;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import atg.searchadmin.TestHost;

/**
 * The comparators that sort the admin tables, on rows as the table tags hand them over.
 */
public class AdminTableComparatorsTest {

  @Before
  public void enterRequest() {
    TestHost.enterRequest(Locale.US);
  }

  @After
  public void leaveRequest() {
    TestHost.leaveRequest();
  }

  /**
   * Takes alternating names and values, for example row("id", "9") gives {id=9}. An odd count
   * throws ArrayIndexOutOfBoundsException, and a repeated name keeps its later value.
   */
  private static Map<String, Object> row(Object... pNamesAndValues) {
    Map<String, Object> row = new HashMap<String, Object>();
    for (int i = 0; i < pNamesAndValues.length; i += 2)
      row.put((String) pNamesAndValues[i], pNamesAndValues[i + 1]);
    return row;
  }

  /**
   * A row without the column contributes null.
   */
  private static List<Object> column(List<Map<String, Object>> pRows, String pName) {
    List<Object> values = new ArrayList<Object>();
    for (Map<String, Object> row : pRows)
      values.add(row.get(pName));
    return values;
  }

  @Test
  public void queuedTasksSortByTextIgnoringCaseAndBreakTiesByTheNextColumns() {
    List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>(Arrays.asList(
        row("projectName", "beta", "indexType", "full", "queueTime", "2", "state", "queued"),
        row("projectName", "Alpha", "indexType", "partial", "queueTime", "1", "state", "queued"),
        row("projectName", "alpha", "indexType", "full", "queueTime", "3", "state", "queued")));
    QueuedTaskComparator comparator = new QueuedTaskComparator();
    comparator.setSortField("queued_task_project");
    Collections.sort(rows, comparator);
    // "alpha" comes before "Alpha" although case is ignored: the tie is broken by indexType, and
    // "full" sorts before "partial".
    assertEquals(Arrays.asList("alpha", "Alpha", "beta"), column(rows, "projectName"));

    // Descending reverses the whole order, tie-break included: beta, then Alpha (partial), then
    // alpha (full).
    comparator.setSortMode("desc");
    Collections.sort(rows, comparator);
    assertEquals(Arrays.asList("beta", "Alpha", "alpha"), column(rows, "projectName"));
  }

  @Test
  public void hostsSortByNumberWithEmptyValuesLast() {
    List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>(Arrays.asList(
        row("hostName", "c", "cpuCount", 16),
        row("hostName", "a", "cpuCount", null),
        row("hostName", "b", "cpuCount", 4)));
    SearchHostComparator comparator = new SearchHostComparator();
    comparator.setSortField("cpuCount");
    Collections.sort(rows, comparator);
    // 4 sorts before 16 as a number, and the null count goes last.
    assertEquals(Arrays.asList("b", "c", "a"), column(rows, "hostName"));
  }

  @Test
  public void partitionIdsSortAsNumbers() {
    List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>(Arrays.asList(
        row("id", "10"), row("id", "9"), row("id", "100")));
    Collections.sort(rows, new LogicalPartitionComparator());
    // Compared as numbers, 9 < 10 < 100; as text the order would be "10", "100", "9".
    assertEquals(Arrays.<Object>asList("9", "10", "100"), column(rows, "id"));
  }

  @Test(expected = IllegalArgumentException.class)
  public void anUnknownSortModeIsRefused() {
    // The sort mode is checked as soon as it is set.
    new QueuedTaskComparator().setSortMode("upwards");
  }

  @Test(expected = IllegalStateException.class)
  public void anUnknownSortFieldIsRefused() {
    QueuedTaskComparator comparator = new QueuedTaskComparator();
    // An unknown field is accepted by the setter; the refusal comes only when compare is called.
    comparator.setSortField("no_such_column");
    comparator.compare(row("projectName", "a"), row("projectName", "b"));
  }
}
