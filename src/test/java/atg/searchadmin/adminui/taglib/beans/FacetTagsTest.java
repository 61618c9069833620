/*
 * Creates a facet set holding a facet with a nested facet, selects the set for a fresh project and
 * makes that project active. Through the facet sets page, it checks that the set appears only once
 * a synchronization has deployed the index. The synchronization is two posts to the manual
 * synchronization form handler: one sets the task to complete, and the next runs it for the
 * project's environment. The page is then polled until the set shows. Last come the children of a
 * facet by parent id and the XML download of a facet.
 */
package atg.searchadmin.adminui.taglib.beans;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import atg.search.adapter.customization.CustomizationType;
import atg.searchadmin.IndexedProject;
import atg.searchadmin.TestHost.Browser;
import atg.searchadmin.repository.beans.facets.Facet;
import atg.searchadmin.repository.beans.facets.FacetSet;
import atg.searchadmin.repository.service.CustomizationsServiceFactory;
import atg.searchadmin.repository.service.RefinementConfigService;
import atg.searchadmin.repository.service.ServiceFactory;

import java.util.ArrayList;

import org.junit.Test;

/**
 * The facet sets that the index of the active project holds once an index build has taken them
 * up, as the facet sets page shows them through its tags and as they are downloaded, and the
 * content adapters that supply facet sets.
 */
public class FacetTagsTest {

  private static final String ACTIVE = "/atg/searchadmin/workbenchui/formhandlers/ActiveSearchProjectFormHandler";
  private static final String SYNCHRONIZE = "/atg/searchadmin/adminui/formhandlers/SynchronizationManualFormHandler";

  /**
   * Only the parent id and the name vary between facets: the name is passed as given and
   * lowercased, and every other setting is fixed.
   */
  private static Facet facet(RefinementConfigService pService, String pParentId, String pName) throws Exception {
    return pService.createFacet(pParentId, pName, pName.toLowerCase(), "valueCount", "oneSelection", null, new String[0],
        new String[0], false, "string", "0", "0", "1", "0", "0", "1", "2", "1", null, null, true, new ArrayList<String>());
  }

  @Test
  public void theIndexOfTheActiveProjectShowsItsFacetSetsAndTheFacetsBelowAFacet() throws Exception {
    IndexedProject indexed = new IndexedProject("C7 Shop", "a.txt", "A red shirt");
    RefinementConfigService service = CustomizationsServiceFactory.getInstance().getRefinementConfigService();
    FacetSet colors = service.createFacetSet("C7 Colors", "", null);
    Facet color = facet(service, colors.getId(), "C7 Color");
    // The shade's parent is the color facet, not the set, so it is a facet below a facet.
    Facet shade = facet(service, color.getId(), "C7 Shade");
    ServiceFactory.getInstance().getContentService().updateProjectCustomizationDataSelections(
        CustomizationType.REFINEMENT_CONFIGURATION, colors.getId(), new String[] {indexed.project.getId()});

    Browser browser = new Browser().signIn("admin", "admin");
    browser.post("/activeProject.jsp", ACTIVE + ".selectedProjectId", indexed.project.getId(),
        ACTIVE + ".selectedEnvironmentId", indexed.environment.getId(), ACTIVE + ".selectProject", "");
    // &#034; is an escaped double quote; the page shows the set's configuration as escaped markup.
    // Before synchronizing, the index holds no such set.
    assertFalse(browser.get("/facetSets.jsp").body.contains("C7 Colors&#034;"));
    // The task change must be posted before performSynchronization. The second post repeats the
    // task and deploys the index to the project's environment.
    browser.post("/index.jsp", SYNCHRONIZE + ".projectId", indexed.project.getId(), SYNCHRONIZE + ".task", "complete",
        SYNCHRONIZE + ".taskChange", "");
    browser.post("/index.jsp", SYNCHRONIZE + ".projectId", indexed.project.getId(), SYNCHRONIZE + ".task", "complete",
        SYNCHRONIZE + ".deploymentStep", "deploymentDeployIndex", SYNCHRONIZE + ".searchEnvironmentsList",
        indexed.environment.getId(), SYNCHRONIZE + ".performSynchronization", "");
    String page = browser.get("/facetSets.jsp").body;
    // The synchronization may finish after the post returns, so the page is fetched again, with
    // 100 ms between tries, up to 100 times. The assertion below then fails if the set never
    // appeared.
    for (int i = 0; i < 100 && !page.contains("C7 Colors&#034;"); i++, Thread.sleep(100))
      page = browser.get("/facetSets.jsp").body;
    assertTrue(page, page.contains("refineConfig name=&#034;C7 Colors&#034;") && page.contains("label=&#034;C7 Shade&#034;"));
    // The page marks the adaptor that supplied the set with the id of the local customization
    // adapter.
    assertTrue(page.contains("class=\"adaptor\" id=\"" + ServiceFactory.getInstance().getContentService().getLocalCustomizationAdapterId()));

    // A parent id of set name, dot and facet id lists that facet's direct children, here the
    // shade.
    page = browser.get("/facetSets.jsp?parentId=C7%20Colors." + color.getId()).body;
    assertTrue(page, page.contains("<li class=\"indexedFacet\" id=\"C7 Colors." + shade.getId() + "\">C7 Shade</li>"));
    // The set name alone lists only the top-level facets, so the nested shade is absent.
    page = browser.get("/facetSets.jsp?parentId=C7%20Colors").body;
    assertTrue(page, page.contains("<li class=\"indexedFacet\" id=\"C7 Colors." + color.getId() + "\">C7 Color</li>"));
    assertFalse(page.contains("C7 Shade</li>"));

    // %2520 decodes in the query string to %20, so the item id arrives as C7%20Colors followed by
    // a dot and the color facet's id.
    String download = browser.get("/download?itemType=facetIndexed&itemId=C7%2520Colors." + color.getId() + "&projectId="
        + indexed.project.getId()).body;
    // The download is an XML document, and it includes the nested facet's label.
    assertTrue(download, download.startsWith("<?xml") && download.contains("label=\"C7 Shade\""));
  }
}
