/*
 * Exports one search customization item as a downloadable XML file. The request's itemType picks
 * one of seven branches, each of which uses its own service to look up the item by itemId, take
 * its name and get its XML export as a string. The XML is then written as an attachment whose file
 * name is built from the type and the name. Any exception during lookup or export is logged and
 * kept, and an XML error document is sent instead under a file name prefixed with ERROR_. Each
 * request works only on local variables; the class holds nothing but constants.
 */
package atg.searchadmin.workbenchui.formhandlers;

import atg.searchadmin.adminui.util.TagManager;
import atg.searchadmin.repository.beans.dictionary.TermDictionary;
import atg.searchadmin.repository.beans.facets.FacetSet;
import atg.searchadmin.repository.beans.queryrule.QueryRuleSet;
import atg.searchadmin.repository.beans.termweights.TermWeightSet;
import atg.searchadmin.repository.beans.tpo.TextProcessingOptionsSet;
import atg.searchadmin.repository.service.CustomizationsServiceFactory;
import atg.searchadmin.repository.service.QueryRuleService;
import atg.searchadmin.repository.service.RefinementConfigService;
import atg.searchadmin.repository.service.TermDictionaryService;
import atg.searchadmin.repository.service.TermWeightsService;
import atg.searchadmin.repository.service.TextProcessingOptionsService;
import atg.searchadmin.repository.service.TopicService;
import atg.searchadmin.repository.service.TopicServiceFactory;
import atg.searchadmin.repository.service.XMLWriter;

import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 *
 * Servlet that exports search customization items as downloadable XML files.
 *
 */
public class DownloadServlet extends HttpServlet {
    public static final String CLASS_VERSION =
        "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/workbenchui/formhandlers/DownloadServlet.java#2 $$Change: 768601 $";

    /**
     * Item id parameter constant.
     */
    private static final String ITEM_ID_PARAMETER = "itemId";
    /**
     * Item type parameter constant.
     */
    private static final String ITEM_TYPE_PARAMETER = "itemType";
    /**
     * Project id parameter constant.
     */
    private static final String PROJECT_ID_PARAMETER = "projectId";
    /**
     * Include macros parameter constant.
     */
    private static final String INCLUDE_MACROS_PARAMETER = "includeMacros";
    /**
     * Include all TPO options constant.
     */
    private static final String INCLUDE_ALL_TPO_OPTIONS = "allOptions";
    /**
     * Active project TPO constant.
     */
    private static final String PROJECT_TPO = "activeProjectTPO";
    /**
     * Topic type constant.
     */
    private static final String TOPIC_TYPE = "topic";
    /**
     * Dictionary type constant.
     */
    private static final String DICTIONARY_TYPE = "dictionary";
    /**
     * Query type constant.
     */
    private static final String QUERY_TYPE = "query";
    /**
     * TPO type constant.
     */
    private static final String TPO_TYPE = "tpo";
    /**
     * Term Weight type constant.
     */
    private static final String TERM_WEIGHT_TYPE = "termWeight";
    /**
     * Facet type constant.
     */
    private static final String FACET_TYPE = "facet";
    /**
     * Facet indexed type constant.
     */
    private static final String FACET_INDEXED_TYPE = "facetIndexed";

    // init
    public void init() throws ServletException {
    }


    /**
     * doGet - Delegates to doPost.
     *
     * @param pHttpServletRequest the http request
     * @param pHttpServletResponse the http response
     * @throws ServletException
     */
    public void doGet(HttpServletRequest pHttpServletRequest, HttpServletResponse pHttpServletResponse) throws ServletException {
        // GET and POST share one code path, so an export link can be a plain GET URL with the same
        // parameters.
        doPost(pHttpServletRequest, pHttpServletResponse);
    }


    /**
     * doPost - Handles the http POST method.
     * @param pHttpServletRequest the http request
     * @param pHttpServletResponse the http response
     */
    public void doPost(HttpServletRequest pHttpServletRequest, HttpServletResponse pHttpServletResponse) throws ServletException {

        // get type and id parameters
        String type = pHttpServletRequest.getParameter(ITEM_TYPE_PARAMETER);
        String itemId = pHttpServletRequest.getParameter(ITEM_ID_PARAMETER);
        TagManager tagManager = TagManager.getInstance();

        // Without both type and id nothing is written to the response at all, not even an error
        // file.
        if (type == null || itemId == null) {
            return;
        }

        boolean includeGlobalMacros = false;
        String globalMacros = pHttpServletRequest.getParameter(INCLUDE_MACROS_PARAMETER);

        // Only the value "true", in any letter case, turns on global macros; an absent or any
        // other value leaves them off.
        if (globalMacros != null && globalMacros.equalsIgnoreCase("true")) {
            includeGlobalMacros = true;
        }

        // exportXthe stays null unless a branch finishes its export, and that null is what selects
        // the error output below. exportName may also stay null, in which case the file name is
        // built from the type alone.
        String exportXthe = null;
        String exportName = null;
        Exception exportException = null;
        String topicName;

        try {
            // No branch matches an unknown type, so exportXthe and exportException both stay null
            // and the error file reads "Unexpected problem during exporting <type>".
            if (TOPIC_TYPE.equals(type)) {
                TopicService topicService =
                        TopicServiceFactory.getInstance().getTopicService();
                // This branch looks the topic set up by id but then exports it by its name, not by
                // the id as the other branches do.
                topicName = topicService.findTopicSetById(itemId).getName();
                exportName = topicName;
                exportXthe = topicService.exportTopicSetToXmlString(topicName, includeGlobalMacros, true);
            } else if (DICTIONARY_TYPE.equals(type)) {
                TermDictionaryService dictionaryService =
                        CustomizationsServiceFactory.getInstance().getTermDictionaryService();

                TermDictionary td =
                        dictionaryService.findTermDictionaryById(itemId);
                exportName = td.getName();
                exportXthe = dictionaryService.exportTermDictionaryToString(itemId);

            } else if (QUERY_TYPE.equals(type)) {
                QueryRuleService queryRuleService =
                        CustomizationsServiceFactory.getInstance().getQueryRuleService();

                QueryRuleSet qrs = queryRuleService.findQueryRuleSetById(itemId);
                exportName = qrs.getName();
                exportXthe = queryRuleService.exportQueryRuleSetToString(itemId, includeGlobalMacros, true);

            } else if (TPO_TYPE.equals(type)) {
                TextProcessingOptionsService tpoService =
                        CustomizationsServiceFactory.getInstance().getTextProcessingOptionsService();

                TextProcessingOptionsSet tpos = tpoService.findTPOById(itemId);
                exportName = tpos.getName();

                // process includeAllTPOoptions flag
                String includeAllTPOOpts = pHttpServletRequest.getParameter(INCLUDE_ALL_TPO_OPTIONS);
                // Same rule as the macros flag: only a case-insensitive "true" sets it.
                boolean includeAllTPOOptions = (includeAllTPOOpts != null && includeAllTPOOpts.equalsIgnoreCase("true"));

                // process activeProjectTPO flag
                String activeProjectTPOId = pHttpServletRequest.getParameter(PROJECT_TPO);
                TextProcessingOptionsSet activeProjectTPO = null;

                // An absent or empty activeProjectTPO parameter skips the second lookup and passes
                // null to the export.
                if (activeProjectTPOId != null && !"".equals(activeProjectTPOId)) {
                    activeProjectTPO = tpoService.findTPOById(activeProjectTPOId);
                }

                exportXthe = tpoService.exportTPOSetToXmlString(itemId, includeAllTPOOptions, false, activeProjectTPO, true);

            } else if (TERM_WEIGHT_TYPE.equals(type)) {
                TermWeightsService termWeightsService =
                        CustomizationsServiceFactory.getInstance().getTermWeightsService();

                TermWeightSet twt = termWeightsService.findTermWeightSetById(itemId);
                exportName = twt.getName();

                exportXthe = termWeightsService.exportTermWeightSetToString(itemId);


            } else if (FACET_TYPE.equals(type)) {
                RefinementConfigService refinementConfigService =
                        CustomizationsServiceFactory.getInstance().getRefinementConfigService();

                FacetSet facetSet = refinementConfigService.findFacetSetById(itemId);
                exportName = facetSet.getName();

                exportXthe = refinementConfigService.exportFacetSetToString(itemId);
            } else if (FACET_INDEXED_TYPE.equals(type)) {
                // support of indexed attributes

                itemId = URLDecoder.decode(itemId, "UTF-8");
                exportName = itemId; // Note: For Indexed Facet Sets, "name" is index attribute name
                String projectId = pHttpServletRequest.getParameter(PROJECT_ID_PARAMETER);
                // projectId is passed as given and is null when the parameter is absent.
                exportXthe = IndexedFacetSetHelper.getIndexedFacetSetXML(itemId, projectId);
            }

        } catch (Exception e) {
            // Catches every exception from the branches, including the decode and lookup failures.
            // If the failure comes after exportName was set, the error file still carries that
            // name.
            tagManager.logError(e);
            exportException = e;
        }

        // write output to http response
        try {
            try {
                // The XML declares UTF-8, so the file is sent in UTF-8, whatever the container's default.
                pHttpServletResponse.setCharacterEncoding("UTF-8");
                // Both outcomes are sent as octet-stream attachments, so the browser saves a file
                // rather than showing the result as a page.
                if (exportXthe != null) {
                    // we have output! Write it to the response!
                    pHttpServletResponse.setContentType("application/octet-stream");
                    pHttpServletResponse.setHeader("Content-disposition", "attachment;filename=" + getExportFileName(type, exportName));
                    pHttpServletResponse.getWriter().write(exportXthe);

                } else {
                    // we have an error, and, probably, have more details in exportException
                    pHttpServletResponse.setContentType("application/octet-stream");
                    // On failure the file name gains an ERROR_ prefix, e.g. type "dictionary" with
                    // no name gives ERROR_dictionary.xml.
                    pHttpServletResponse.setHeader("Content-disposition", "attachment;filename=ERROR_" + getExportFileName(type, exportName));

                    XMLWriter xw = new XMLWriter();
                    xw.setWriter(pHttpServletResponse.getWriter());
                    xw.setPrettyPrint(true);
                    xw.writeXMLDeclaration();
                    // The error document holds one export_error element, containing either the
                    // caught exception's text or the generic message, followed by a pointer to the
                    // server log.
                    xw.writeShortTag("export_error", (exportException == null ?
                            "Unexpected problem during exporting " + type :
                            exportException.toString()) + ". See more info in application server log.");
                }
            } finally {
                // The writer is closed whether the write succeeds or throws; failures in writing
                // or closing are only logged by the outer catch, since the response may already be
                // partly sent.
                pHttpServletResponse.getWriter().close();
            }
        } catch (Exception e) {
            tagManager.logError(e);
        }
    }


    /**
     * Get the file name.
     *
     * @param pType type of the item being exported.
     * @param pExportName export name.
     *
     * @return the file name made of alphanumeric characters and underscores, with an .xml extension
     */
    private String getExportFileName(String pType, String pExportName) {
        // The type always leads the name, and spaces in the export name become underscores before
        // the filtering step.
        String exportName = pExportName == null ? pType : pType + "_" + pExportName.replace(' ', '_');

        // Removes every character outside ASCII letters, digits and underscore, which also strips
        // quotes and semicolons that could break the Content-disposition header.
        Pattern leaveAlphaNumericCharactersPattern = Pattern.compile("[^0-9a-zA-Z_]");
        Matcher matcher = leaveAlphaNumericCharactersPattern.matcher(exportName);
        String exportFileName = matcher.replaceAll("");
        // Drops at most one trailing underscore. For example, type "facet" with name "!!" gives
        // "facet_!!", then "facet_" after filtering, then "facet", so the file is facet.xml.
        // Likewise, "My Dict!" as a dictionary gives dictionary_My_Dict.xml.
        exportFileName = exportFileName.endsWith("_") ? exportFileName.substring(0,
                exportFileName.lastIndexOf('_')) : exportFileName;

        return exportFileName + ".xml";
    }


} // end of DownloadServlet class
