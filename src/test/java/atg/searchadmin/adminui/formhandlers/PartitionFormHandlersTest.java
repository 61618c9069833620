/*
 * Tests the partition forms of a project's index, which create, rename, relabel, set a minimum of
 * physical partitions, and delete. Projects come from SearchEnvironmentFormHandlerTest.project.
 * The browser asks for JSON, and each post's answer is read from the response body. The tests
 * check that answer against the partitions that the project service and routing system report, and
 * against the partitions page.
 */
package atg.searchadmin.adminui.formhandlers;

import static atg.searchadmin.adminui.formhandlers.SearchEnvironmentFormHandlerTest.project;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import atg.repository.search.routing.beans.LogicalPartition;
import atg.search.routing.RoutingSystemService;
import atg.searchadmin.TestHost;
import atg.searchadmin.TestHost.Browser;
import atg.searchadmin.repository.service.ServiceFactory;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The partition jobs: create and update the partitions (content sets) of a project's index, set
 * the minimum number of physical partitions of a linked partition, delete a partition; posted as
 * the host posts the forms, read back through the routing system and the partition page's tags.
 */
public class PartitionFormHandlersTest {

  static final String PARTITION = "/atg/searchadmin/adminui/formhandlers/ManagePartitionFormHandler";
  static final String LINKED = "/atg/searchadmin/adminui/formhandlers/ManageLinkedPartitionFormHandler";
  static final String DELETE = "/atg/searchadmin/adminui/formhandlers/DeletePartitionFormHandler";

  /**
   * Routing service, read once in setup and used to look up a partition by id.
   */
  private static RoutingSystemService sRouting;

  @BeforeClass
  public static void start() {
    TestHost.start();
    sRouting = ServiceFactory.getInstance().getRoutingSystemService();
  }

  /** Posts the partition form: a new partition when pPartitionId is "". */
  static String save(Browser pBrowser, String pProjectId, String pPartitionId, String pName, String pLabel, String pMinimum)
      throws Exception {
    // Sends the whole partition form, with the update field last. An empty pPartitionId creates a
    // partition, and a known id updates that one. A minimum of "-1" leaves an already stored
    // minimum unchanged, as the linked-partition test shows.
    return pBrowser.post("/index.jsp", PARTITION + ".projectId", pProjectId, PARTITION + ".partitionId", pPartitionId,
        PARTITION + ".partitionName", pName, PARTITION + ".partitionDescription", pName + " text",
        PARTITION + ".contentLabel", pLabel, PARTITION + ".minimumPhysicalPartitions", pMinimum,
        PARTITION + ".successURL", "/index.jsp", PARTITION + ".update", "").body;
  }

  static List<LogicalPartition> partitions(String pProjectId) throws Exception {
    // Reads the project again through the service each time, so the list reflects the latest
    // posts.
    return ServiceFactory.getInstance().getSearchProjectService().getSearchProjectById(pProjectId).getIndex().getLogicalPartitions();
  }

  @Test
  public void anAdministratorCreatesUpdatesAndDeletesPartitions() throws Exception {
    // Element 0 of the returned array is the id of a new project whose first content set is B5
    // Novels.
    String project = project("B5 Books", "B5 Novels")[0];
    Browser browser = new Browser().signIn("admin", "admin").accept("application/json");
    String page = browser.get("/partitions.jsp?open=true&projectId=" + project).body;
    // Opening the form for a new partition fills in the label of the project's first partition.
    assertTrue("a new partition takes the label of the first: " + page, page.contains("<span id=\"formLabel\">b5_books</span>"));

    String answer = save(browser, project, "", "B5 Poems", "b5 poems", "-1");
    assertTrue(answer, answer.contains("Partition B5 Poems was created."));
    save(browser, project, "", "B5 Essays", "b5 essays", "-1");
    // A name that differs only by surrounding spaces counts as taken. The message quotes the name
    // as posted, spaces included, which gives the double spaces.
    assertTrue(save(browser, project, "", " B5 Poems ", "b5 more", "-1").contains("The project already has a partition named  B5 Poems ."));
    assertTrue(save(browser, project, "", "", "b5 more", "-1").contains("Partition name is required."));
    // Novels, Poems and Essays: the two refused posts added nothing.
    assertEquals(3, partitions(project).size());

    // Index 1 is Poems, the first one created after the project's own Novels.
    LogicalPartition poems = partitions(project).get(1);
    answer = save(browser, project, poems.getId(), "B5 Verses", "b5 verses", "2");
    assertTrue(answer, answer.contains("Partition B5 Verses was updated."));
    // Read from the object fetched before the update.
    assertEquals("b5 verses", poems.getContentLabel());
    assertEquals(Integer.valueOf(2), poems.getMinPhysicalPartitionCount());
    page = browser.get("/partitions.jsp?projectId=" + project + "&partitionId=" + poems.getId()).body;
    assertTrue(page, page.contains("<span id=\"partitionName\">B5 Verses</span>"));
    // The page lists the other content sets and the new minimum of 2.
    assertTrue(page, page.contains(">B5 Novels<") && page.contains("<td class=\"minimum\">2</td>") && page.contains(">B5 Essays<"));

    String essays = partitions(project).get(2).getId();
    answer = browser.post("/index.jsp", DELETE + ".projectId", project, DELETE + ".logicalPartitionId", essays, DELETE + ".delete", "").body;
    assertTrue(answer, answer.contains("Partition B5 Essays was deleted."));
    assertEquals(2, partitions(project).size());
    // Deleting the same id again gives the already-removed message rather than an error.
    answer = browser.post("/index.jsp", DELETE + ".projectId", project, DELETE + ".logicalPartitionId", essays, DELETE + ".delete", "").body;
    assertTrue(answer, answer.contains("The Content set was already removed."));
    assertFalse(browser.get("/partitions.jsp?projectId=" + project).body.contains("B5 Essays"));
  }

  @Test
  public void aLinkedPartitionTakesAMinimumWithinItsRangeAndKeepsItWhenNoneIsGiven() throws Exception {
    String project = project("B5 Music", "B5 Albums")[0];
    LogicalPartition albums = partitions(project).get(0);
    Browser browser = new Browser().signIn("admin", "admin").accept("application/json");
    // Opens the linked-partition form for Albums. With no minimum stored, the form shows 1.
    String page = browser.get("/partitions.jsp?open=true&linked=true&projectId=" + project + "&partitionId=" + albums.getId()).body;
    assertTrue("no minimum stored shows 1: " + page, page.contains("<span id=\"formMinimum\">1</span>"));

    // The linked posts carry no project or partition id. They act on the partition whose form was
    // just opened in this session.
    browser.post("/index.jsp", LINKED + ".minimumPhysicalPartitions", "4", LINKED + ".update", "");
    assertEquals(Integer.valueOf(4), albums.getMinPhysicalPartitionCount());
    // 0 is refused, and so is 31 through the plain partition form, so the accepted range includes
    // 4 but neither 0 nor 31.
    String answer = browser.post("/index.jsp", LINKED + ".minimumPhysicalPartitions", "0", LINKED + ".update", "").body;
    assertTrue(answer, answer.contains("Minimum number of physical partitions is out of range."));
    assertTrue(save(browser, project, albums.getId(), "B5 Albums", "b5 albums", "31").contains("is out of range."));
    // "-1" on either form keeps the stored 4, while the plain form still renames the partition to
    // B5 Records.
    browser.post("/index.jsp", LINKED + ".minimumPhysicalPartitions", "-1", LINKED + ".update", "");
    save(browser, project, albums.getId(), "B5 Records", "b5 albums", "-1");
    assertEquals("B5 Records", albums.getName());
    assertEquals(Integer.valueOf(4), sRouting.getLogicalPartition(albums.getId()).getMinPhysicalPartitionCount());
  }
}
