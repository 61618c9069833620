/*
 * Checks, against a test host started once for the class, that the service factories are wired and
 * that the search project service keeps its rules. A new project comes with an index of one
 * logical partition, two search environments and two sync task definitions. A second project of
 * the same name is refused with DuplicateProjectNameException, and deleting a project drops both
 * the project and its indexing environment. Each test uses its own project name, so the name
 * lookups see only that test's project.
 */
package atg.searchadmin.repository.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import atg.repository.search.routing.beans.SearchEnvironment;
import atg.searchadmin.TestHost;
import atg.searchadmin.repository.beans.SearchProject;
import atg.searchadmin.repository.beans.SyncTaskDefinition;
import atg.searchadmin.repository.service.exception.DuplicateProjectNameException;

import java.util.Locale;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules of search projects that the admin jobs rest on, through the services that the start
 * creates.
 */
public class SearchProjectServiceTest {

  @BeforeClass
  public static void start() {
    // Runs once before any test; every factory read below depends on the state it sets up.
    TestHost.start();
  }

  @Test
  public void theStartJoinsTheServices() {
    // Each getter is only checked for a non-null result. What the services do is left to the other
    // tests.
    ServiceFactory factory = ServiceFactory.getInstance();
    assertNotNull(factory.getSearchProjectService());
    assertNotNull(factory.getSyncService());
    assertNotNull(factory.getContentService());
    assertNotNull(factory.getRoutingSystemService());
    assertNotNull(factory.getIndexLoader());
    assertNotNull(factory.getJobQueueingService());
    assertNotNull(factory.getLanguageConfigurationService());
    assertNotNull(CustomizationsServiceFactory.getInstance().getTermDictionaryService());
    assertNotNull(CustomizationsServiceFactory.getInstance().getTextProcessingOptionsService());
  }

  @Test
  public void aNewProjectGetsItsIndexEnvironmentsAndTasksAndADuplicateNameIsRefused() throws Exception {
    SearchProjectService service = ServiceFactory.getInstance().getSearchProjectService();
    // The project is named "Books"; the other arguments are the values this test passes and are
    // not checked themselves.
    SearchProject project = service.createSearchProject("Books", "", false, "Catalog", "", "books", Locale.ENGLISH);
    assertNotNull(project.getIndex());
    assertEquals(1, project.getIndex().getLogicalPartitions().size());
    assertEquals(2, project.getSearchEnvironments().size());
    int tasks = 0;
    // Walks the definitions of every project and counts only those whose base sync task points
    // back to this project by id, so tasks of other projects don't change the count.
    for (SyncTaskDefinition definition : ServiceFactory.getInstance().getSyncService().getAllSyncTaskDefinitions())
      tasks += project.getId().equals(definition.getBaseSyncTask().getSearchProject().getId()) ? 1 : 0;
    assertEquals(2, tasks);
    try {
      // Same name with every other value changed; the name alone must cause the refusal.
      service.createSearchProject("Books", "", false, "Other", "", "other", Locale.ENGLISH);
      fail("a second project named Books was created");
    } catch (DuplicateProjectNameException e) {
      // Exactly one "Books" project must remain, so the refused call may not leave a partial
      // project behind.
      assertEquals(1, service.getSearchProjectsByName("Books").size());
    }
  }

  @Test
  public void deletingAProjectRemovesWhatItOwns() throws Exception {
    SearchProjectService service = ServiceFactory.getInstance().getSearchProjectService();
    SearchProject project = service.createSearchProject("Music", "", false, "Albums", "", "music", Locale.ENGLISH);
    String projectId = project.getId();
    String indexingEnvironment = null;
    // The environments come back as plain Objects and are cast; the indexing one is picked by
    // comparing its type's string form with "indexing".
    for (Object environment : project.getSearchEnvironments()) {
      if (((SearchEnvironment) environment).getEnvType().toString().equals("indexing"))
        indexingEnvironment = ((SearchEnvironment) environment).getEnvName();
    }
    assertNotNull(indexingEnvironment);
    // Deletes with the flag values true and false, the same ones the other tests use.
    service.deleteSearchProject(projectId, true, false);
    assertTrue(service.getSearchProjectsByName("Music").isEmpty());
    // The routing service must no longer find the indexing environment by its name once the
    // project is deleted.
    assertFalse(ServiceFactory.getInstance().getRoutingSystemService().getSearchEnvironmentByName(indexingEnvironment) != null);
  }
}
