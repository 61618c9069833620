/*
 * Builds a project from a folder through two synchronizations: the first over oak.txt, pine.html
 * and draft.tmp, the second after birch.txt is added. Each tag is run through TagPage.run, which
 * returns the page attribute named by its var; the other vars are read afterwards with
 * getAttribute. The audit tag compares the two builds' counts. The summary tag counts the second
 * build's items, and the review tag counts properties. The suppressed files tag reads what the
 * file adapter skipped, found through the content source of the second build's partition.
 */
package atg.searchadmin.adminui.taglib.beans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import atg.repository.search.routing.beans.LogicalPartition;
import atg.repository.search.routing.beans.SearchEnvironment;
import atg.search.routing.command.inspect.IOCReview;
import atg.searchadmin.IndexedProject;
import atg.searchadmin.adminui.taglib.beans.GetIndexAuditDataTag.Factor;
import atg.searchadmin.adminui.taglib.beans.GetIndexAuditDataTag.Group;
import atg.searchadmin.adminui.taglib.beans.GetIndexSummaryInfoTag.IndexSummaryInfoBean;
import atg.searchadmin.adminui.util.DeletedObjectException;
import atg.searchadmin.repository.beans.ContentSource;
import atg.searchadmin.repository.beans.SyncTask;
import atg.searchadmin.repository.service.ServiceFactory;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The index audit of a project whose index two synchronizations built from a folder of files,
 * the second after a file was added: the audit counts of the two indexes compared, the summary of
 * an index, the review of the items' properties and the files that the file adapter suppressed.
 */
public class IndexAuditTagsTest {

  private static IndexedProject sTrees;
  /**
   * The tasks of the two synchronizations; the audit compares the index of the second with that of
   * the first.
   */
  private static SyncTask sFirst;
  private static SyncTask sSecond;

  @BeforeClass
  public static void index() throws Exception {
    // The second argument is adapter settings text: SuppressedExtensionsMapping=tmp makes
    // draft.tmp a suppressed file, so each build indexes only the other files.
    sTrees = new IndexedProject("H4 Trees", "SuppressedExtensionsMapping=tmp\r\n", new String[] {
        "oak.txt", "Oaks grow slowly.", "pine.html", "<html><head><title>Pine</title><meta name=\"leaves\" content=\"needles\"></head><body>Pines stay green.</body></html>",
        "draft.tmp", "not indexed"});
    // The task of the synchronization that the constructor ran, made before birch.txt exists.
    sFirst = sTrees.lastTask;
    // A short pause between the two builds keeps the second clearly the newer one.
    Thread.sleep(10);
    sTrees.write("birch.txt", "Birches are white.");
    // Runs another synchronization and returns its task, which covers three indexed files.
    sSecond = sTrees.index();
  }

  /** The factors of the groups, by group name and factor name. */
  private static Map<String, Factor> factors(List<Group> pGroups) {
    // Keys are group name, slash and factor name, for example data/Items; groups keep their order,
    // and a factor name repeated within a group keeps only the last.
    Map<String, Factor> factors = new LinkedHashMap<String, Factor>();
    for (Group group : pGroups) {
      for (Factor factor : group.getFactors())
        factors.put(group.getName() + "/" + factor.getName(), factor);
    }
    return factors;
  }

  /**
   * With a null compare id, the tag compares with the index before the newest. A null
   * showChangesOnly leaves out factors whose counts did not change, while "false" includes them.
   */
  private static GetIndexAuditDataTag audit(String pProjectId, String pCompareTo, String pShowChangesOnly) {
    GetIndexAuditDataTag tag = new GetIndexAuditDataTag();
    tag.setProjectId(pProjectId);
    tag.setCompareToIndexId(pCompareTo);
    tag.setShowChangesOnly(pShowChangesOnly);
    tag.setBundle(ResourceBundle.getBundle("atg.searchadmin.WebAppResources"));
    tag.setVar("groups");
    tag.setVarCurrentIndex("current");
    tag.setVarCompareToIndex("compared");
    return tag;
  }

  @Test
  public void theAuditComparesTheCountsOfTheNewestIndexWithThoseOfTheOneBefore() throws Exception {
    TagPage page = new TagPage();
    @SuppressWarnings("unchecked")
    List<Group> groups = (List<Group>) page.run(audit(sTrees.project.getId(), null, null), "groups");
    assertEquals(sSecond.getId(), ((SyncTask) page.getAttribute("current")).getId());
    assertEquals(sFirst.getId(), ((SyncTask) page.getAttribute("compared")).getId());
    Map<String, Factor> factors = factors(groups);
    Factor items = factors.get("data/Items");
    // Worked numbers: 3 items now (oak, pine, birch) against 2 before, so isMore holds and the
    // percent is (3 - 2) / 2 = 0.5.
    assertEquals(3, items.getCountInCurrentIndex());
    assertEquals(2, items.getCountInIndex());
    assertTrue(items.isMore());
    assertEquals(0.5, items.getPercent(), 0.001);
    assertEquals(3, factors.get("languages/Items in English").getCountInCurrentIndex());
    // unchanged counts are shown only when all are asked for
    assertTrue(!factors.containsKey("data/Structured items"));
    // With "false", the structured items factor appears with count 0, unchanged between the two
    // builds.
    page.run(audit(sTrees.project.getId(), null, "false"), "groups");
    @SuppressWarnings("unchecked")
    Map<String, Factor> all = factors((List<Group>) page.getAttribute("groups"));
    assertEquals(0, all.get("data/Structured items").getCountInCurrentIndex());
  }

  @Test
  public void anUnknownIndexToCompareWithIsIgnoredAndAnUnknownProjectIsReported() throws Exception {
    TagPage page = new TagPage();
    // A compare id that names no task falls back to the index before the newest.
    page.run(audit(sTrees.project.getId(), "no such task", null), "groups");
    assertEquals(sFirst.getId(), ((SyncTask) page.getAttribute("compared")).getId());
    TagPage unknown = new TagPage();
    try {
      // An unknown project raises DeletedObjectException before the current index attribute is
      // set.
      unknown.run(audit("no such project", null, null), "groups");
      fail("an unknown project was audited");
    } catch (DeletedObjectException e) {
      assertNull(unknown.getAttribute("current"));
    }
  }

  @Test
  public void theSummaryOfAnIndexCountsItsItemsByPartitionAndLanguage() throws Exception {
    TagPage page = new TagPage();
    GetIndexSummaryInfoTag tag = new GetIndexSummaryInfoTag();
    tag.setTaskId(sSecond.getId());
    tag.setVar("summary");
    tag.setVarLanguages("languages");
    tag.setHasRunningIndex("running");
    @SuppressWarnings("unchecked")
    List<IndexSummaryInfoBean> summary = (List<IndexSummaryInfoBean>) page.run(tag, "summary");
    // The second build has one partition, holding 3 unstructured items in one content set, all 3
    // in English.
    assertEquals(1, summary.size());
    assertEquals(3, summary.get(0).getTotalItems());
    assertEquals(3, summary.get(0).getUnstructured());
    assertEquals(1, summary.get(0).getContentSets());
    assertEquals(Integer.valueOf(3), summary.get(0).getLanguages().get("en"));
    assertTrue(((java.util.Set<?>) page.getAttribute("languages")).contains("en"));
    assertEquals(Boolean.TRUE, page.getAttribute("running"));

    TagPage unknown = new TagPage();
    GetIndexSummaryInfoTag missing = new GetIndexSummaryInfoTag();
    missing.setTaskId("no such task");
    missing.setVar("summary");
    // For an unknown task, the tag leaves the summary attribute null.
    assertNull(unknown.run(missing, "summary"));
  }

  @Test
  public void theReviewCountsTheItemsThatHaveEachPropertyButThoseThatEveryItemHas() throws Exception {
    TagPage page = new TagPage();
    GetIOCAnalysisDataTag tag = new GetIOCAnalysisDataTag();
    tag.setProjectId(sTrees.project.getId());
    tag.setVar("review");
    tag.setEnvironment("environment");
    IOCReview.Response review = (IOCReview.Response) page.run(tag, "review");
    assertEquals(Integer.valueOf(3), review.getReviewed());
    assertEquals(Integer.valueOf(3), review.getPropertyCounts().get("title"));
    // Only pine.html has the leaves meta tag, so 1 of the 3 reviewed items has it.
    assertEquals(Integer.valueOf(1), review.getPropertyCounts().get("leaves"));
    assertTrue(!review.getPropertyCounts().containsKey("url"));
    assertTrue(((SearchEnvironment) page.getAttribute("environment")).getCurrentIndex() != null);
  }

  @Test
  public void theFilesThatTheFileAdapterSuppressedAreKeptWithTheContentSource() throws Exception {
    TagPage page = new TagPage();
    GetSuppressedFilesDataTag tag = new GetSuppressedFilesDataTag();
    // the content source of the index that the task built, which took up the project's
    LogicalPartition partition = (LogicalPartition) sSecond.getIndex().getLogicalPartitions().get(0);
    ContentSource indexed = (ContentSource) ServiceFactory.getInstance().getSearchProjectService()
        .getContentSourcesByPartition(partition).iterator().next();
    // The content source found through the partition is a child of the project's own content
    // source.
    assertEquals(sTrees.content.getId(), indexed.getParent().getId());
    tag.setContentId(indexed.getId());
    tag.setVar("suppressed");
    tag.setVarExcessKey("excess");
    @SuppressWarnings("unchecked")
    Map<String, Map<String, String>> suppressed = (Map<String, Map<String, String>>) page.run(tag, "suppressed");
    // The one .tmp file is counted under its mapping and extension. String.valueOf compares the
    // count as text, whatever its type.
    assertEquals("1", String.valueOf(((Map<?, ?>) suppressed.get("SuppressedExtensionsMapping")).get("tmp")));
    assertEquals("OverlimitedItems", page.getAttribute("excess"));

    TagPage unknown = new TagPage();
    GetSuppressedFilesDataTag missing = new GetSuppressedFilesDataTag();
    missing.setContentId("no such content");
    missing.setVar("suppressed");
    missing.setVarExcessKey("excess");
    // For unknown content, neither the suppressed map nor the excess key is set.
    assertNull(unknown.run(missing, "suppressed"));
    assertNull(unknown.getAttribute("excess"));
  }
}
