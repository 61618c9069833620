/*
 * Tests the repository homes' finders against items written to the running repository. Helpers
 * create projects and sync tasks with chosen start and end times, and each created item is
 * recorded so that it can be removed after the test. The tests check the order of the finished,
 * recent and per-project task finders, finders that follow a collection, a reference of a
 * reference or an unset parent, and lookups by key and by name before and after a removal.
 */
package atg.searchadmin.repository.beans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import atg.searchadmin.TestHost;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.ejb.EJBLocalObject;
import javax.ejb.FinderException;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The finders of the search admin repository's homes on real items, one for each kind of query
 * that they use, as the start creates the repository and its homes. The items, which are not
 * whole projects, are removed after each test, so that the other tests never meet them.
 */
public class RepositoryFindersTest {

  /**
   * Taken from the homes' static reposImpl after the start has created them.
   */
  private static SearchAdminRepositoryHomes sHomes;

  /**
   * JUnit makes a new instance for each test, so this list holds only the items of the running
   * test.
   */
  private final List<EJBLocalObject> mCreated = new ArrayList<EJBLocalObject>();

  private <T extends EJBLocalObject> T made(T pBean) {
    // Each item goes to the front, so removal runs in reverse creation order: the tasks before
    // their project, and the child before its parent.
    mCreated.add(0, pBean);
    return pBean;
  }

  @After
  public void removeWhatWasMade() throws Exception {
    // If one removal throws, the items after it in the list are not removed.
    for (EJBLocalObject bean : mCreated)
      bean.remove();
  }

  @BeforeClass
  public static void start() {
    TestHost.start();
    sHomes = SearchAdminRepositoryHomes.reposImpl;
  }

  private SearchProject project(String pName) throws Exception {
    SearchProject project = sHomes.getSearchProjectHome().create();
    project.setName(pName);
    project.writeInstance();
    return made(project);
  }

  private SyncTask task(SearchProject pProject, long pStart, Long pEnd) throws Exception {
    SyncTask task = sHomes.getSyncTaskHome().create();
    task.setSearchProject(pProject);
    task.setStartTime(new Timestamp(pStart));
    if (pEnd != null)
      task.setEndTime(new Timestamp(pEnd));
    task.writeInstance();
    return made(task);
  }

  private static List<String> ids(Collection<?> pBeans) {
    List<String> ids = new ArrayList<String>();
    // Casts every element to SyncTask, so it is only given collections of tasks.
    for (Object bean : pBeans)
      ids.add(((SyncTask) bean).getId());
    return ids;
  }

  @Test
  public void finishedTasksOfOneProjectComeNewestFirstAndRunningOnesOldestFirst() throws Exception {
    SearchProject project = project("T4 Tasks");
    SearchProject other = project("T4 Other");
    SyncTask endedFirst = task(project, 1000, 5000L);
    SyncTask endedLast = task(project, 2000, 9000L);
    SyncTask runningLate = task(project, 8000, null);
    SyncTask runningEarly = task(project, 3000, null);
    // The other project's task must appear in none of the results for the first project.
    task(other, 1500, 6000L);

    SyncTaskHome home = sHomes.getSyncTaskHome();
    // Only the ended tasks, newest first: endedLast (started 2000, ended 9000) before endedFirst
    // (started 1000, ended 5000).
    assertEquals(java.util.Arrays.asList(endedLast.getId(), endedFirst.getId()),
        ids(home.findFinishedSyncTasks(project.getId())));
    // Only the running tasks, oldest first: started 3000 before started 8000, although they were
    // created in the opposite order.
    assertEquals(java.util.Arrays.asList(runningEarly.getId(), runningLate.getId()),
        ids(home.findRecentSyncTasks(project.getId())));
    // All four tasks, in start time descending: 8000, 3000, 2000, 1000.
    assertEquals(java.util.Arrays.asList(runningLate.getId(), runningEarly.getId(), endedLast.getId(), endedFirst.getId()),
        ids(home.findByProject(project.getId())));
  }

  @Test
  public void aCollectionAReferenceOfAReferenceAndAMissingParentAreFound() throws Exception {
    SearchProject project = project("T4 Selections");
    ProjectCustomizationDataSelection selection = made(sHomes.getProjectCustomizationDataSelectionHome().create());
    selection.setCustomizationDataType("DICTIONARY");
    selection.writeInstance();
    project.getCustomizationDataSelections().add(selection);
    project.writeInstance();
    // The project is found through the selection in its collection, and only that one project.
    assertEquals(1, sHomes.getSearchProjectHome().findByPCDS(selection.getId()).size());
    assertEquals(project.getId(),
        ((SearchProject) sHomes.getSearchProjectHome().findByPCDS(selection.getId()).iterator().next()).getId());

    SyncTaskDefinition definition = made(sHomes.getSyncTaskDefinitionHome().create());
    BaseSyncTask base = made(sHomes.getBaseSyncTaskHome().create());
    base.setSearchProject(project);
    // The project is reached from the definition only through the base task, a reference of a
    // reference.
    definition.setBaseSyncTask(base);
    definition.writeInstance();
    assertEquals(1, sHomes.getSyncTaskDefinitionHome().findByProject(project.getId()).size());
    // The empty project is made through project(), so it is removed after the test as well.
    assertTrue(sHomes.getSyncTaskDefinitionHome().findByProject(project("T4 Empty").getId()).isEmpty());

    ContentSource parent = made(sHomes.getContentSourceHome().create());
    parent.setName("T4 Parent");
    parent.writeInstance();
    ContentSource child = made(sHomes.getContentSourceHome().create());
    child.setName("T4 Child");
    child.setParent(parent);
    child.writeInstance();
    List<String> topLevel = new ArrayList<String>();
    for (Object source : sHomes.getContentSourceHome().findTopLevelItems())
      topLevel.add(((ContentSource) source).getId());
    // The parent has no parent of its own, so it is top level; the child is not, and findChildren
    // returns it for the parent.
    assertTrue(topLevel.contains(parent.getId()));
    assertFalse(topLevel.contains(child.getId()));
    assertEquals(child.getId(),
        ((ContentSource) sHomes.getContentSourceHome().findChildren(parent.getId()).iterator().next()).getId());
  }

  @Test
  public void aCreatedItemIsFoundByItsKeyUntilItIsRemoved() throws Exception {
    // Not passed to made(), since the test removes the project itself and a second removal
    // afterwards would fail.
    SearchProject project = sHomes.getSearchProjectHome().create();
    project.setName("T4 Removed");
    project.writeInstance();
    String id = project.getId();
    assertEquals("T4 Removed", sHomes.getSearchProjectHome().findByPrimaryKey(id).getName());
    assertEquals(1, sHomes.getSearchProjectHome().findByName("T4 Removed").size());
    project.remove();
    try {
      sHomes.getSearchProjectHome().findByPrimaryKey(id);
      // If the lookup does not throw, fail raises an AssertionError, which the FinderException
      // catch does not stop.
      fail("a removed project was found");
    } catch (FinderException e) {
      // After the removal, findByName returns an empty result rather than throwing.
      assertTrue(sHomes.getSearchProjectHome().findByName("T4 Removed").isEmpty());
    }
  }
}
