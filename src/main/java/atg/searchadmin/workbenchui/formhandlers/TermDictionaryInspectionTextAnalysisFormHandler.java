/*
 * Runs query analysis on the submitted text with a selected SAO set and records which operator
 * rows the results page should show. getSelectedSAO resolves that set from mSelectedSAOId and
 * falls back to the active project's default, and getLanguage, getResultLanguage,
 * getDictionaryAdaptors and prepareOptions all derive their values from it. handleTextAnalysis
 * validates an explicitly chosen set, calls the index review service, stores the response and ORs
 * flags into mShowOperatorRows for each returned term. Errors are logged, and each path that
 * returns false first redirects to the success URL.
 */
package atg.searchadmin.workbenchui.formhandlers;

import atg.core.util.StringUtils;
import atg.search.routing.command.inspect.QueryAnalysis;
import atg.search.routing.command.search.Case;
import atg.search.routing.command.search.ParserOptions;
import atg.search.routing.command.search.QueryTerm;
import atg.search.routing.command.search.QueryTerms;
import atg.search.routing.command.search.SearchResponse;
import atg.search.routing.command.search.TermOp;
import atg.searchadmin.adapter.customization.TPOSetsHelper;
import atg.searchadmin.adminui.util.ActiveSearchProjectSetsHelper;
import atg.searchadmin.repository.beans.tpo.TextProcessingOptionsSet;
import atg.searchadmin.repository.beans.tpo.TextProcessingOptionsSetLevel;
import atg.searchadmin.repository.service.CustomizationsServiceFactory;
import atg.searchadmin.repository.service.SearchAnalysisOptionsService;
import atg.searchadmin.repository.service.ServiceFactory;
import atg.searchadmin.repository.service.TextProcessingOptionsService;
import atg.searchadmin.repository.service.exception.ItemNotFoundException;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.ServletRequest;

public class TermDictionaryInspectionTextAnalysisFormHandler
    extends TermDictionaryInspectionBaseFormHandler {

  //-------------------
  @SuppressWarnings({
                      "hiding"
                      , "nls"
                    })
  public final static String CLASS_VERSION =
      "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/"
      + "workbenchui/formhandlers/"
      + "TermDictionaryInspectionTextAnalysisFormHandler.java#2"
      + " $$Change: 768601 $";

  // -------------------------------------
  // property ShowOperatorRows
  private boolean[] mShowOperatorRows = new boolean[5];

  /**
   * Five flags: 0 document-level operators, 1 required or negative operators, 2 begin, end or
   * middle quotes, 3 any quote, 4 explicit case. They start false and handleTextAnalysis only ever
   * sets them to true, so they accumulate across terms.
   */
  public boolean[] getShowOperatorRows() {
    return mShowOperatorRows;
  }

  public void setShowOperatorRows(boolean[] pShowOperatorRows) {
    mShowOperatorRows = pShowOperatorRows;
  }

  //-------------------
  private String mSelectedSAOId;

  public String getSelectedSAOId() {
    return mSelectedSAOId;
  }

  public void setSelectedSAOId(String pSelectedSAOId) {
    mSelectedSAOId = pSelectedSAOId;
  }

  // -------------------
  // property SelectedSAO
  private TextProcessingOptionsSet mSelectedSAO = null;

  /**
   * The result is cached after the first call, so later changes to mSelectedSAOId have no effect.
   * A blank id, or an id that is not found (logged), leaves the field null, and the active
   * project's default SAO set is used instead. A found set whose level is not the SAO level is
   * also replaced by that default.
   */
  public TextProcessingOptionsSet getSelectedSAO() {
    if (mSelectedSAO == null && ! StringUtils.isBlank(mSelectedSAOId)) {
      SearchAnalysisOptionsService saoService = 
          CustomizationsServiceFactory.getInstance()
              .getSearchAnalysisOptionsService();

      try {
        mSelectedSAO =  saoService.findSAOSetById(mSelectedSAOId);
          if (mSelectedSAO.getLevel() != TextProcessingOptionsSetLevel.getSao()) {
            // It is not valid so set it to active project's default SAO
            mSelectedSAO = getActiveSearchProject().getActiveProjectDefaultSAOSet();
          }
      } catch (ItemNotFoundException e) {
        if (isLoggingError()) {
          logError("Error getting set of content level TPO sets", e); //$NON-NLS-1$
        }
      }
    }
    
    if (mSelectedSAO == null) {
      mSelectedSAO = getActiveSearchProject().getActiveProjectDefaultSAOSet(); 
    }
    return mSelectedSAO;
  }

  /**
   * The language is read from the selected SAO set rather than from a posted value, and
   * setLanguage discards its argument.
   */
  @Override
  public String getLanguage() {

    return CustomizationsServiceFactory.getInstance()
        .getSearchAnalysisOptionsService().getLanguage(getSelectedSAO());
  }

  @Override
  public void setLanguage(String pLanguage) {
  }

  // property getResultLanguage -------------------

  public String getResultLanguage() {

    // This goes through getSelectedSAO, so with no id bound it reports the target language of the
    // project's default set.
    return CustomizationsServiceFactory.getInstance()
        .getSearchAnalysisOptionsService().getTargetLanguage(getSelectedSAO());
  }

  // property getDictionaryAdaptors -------------------
  public String[] getDictionaryAdaptors() {
    return CustomizationsServiceFactory.getInstance()
        .getSearchAnalysisOptionsService().getAdaptors(getSelectedSAO());
  }

  /**
   * Handles "Text Analysis" command.
   * @param pRequest DynamoHttpServletRequest
   * @param pResponse DynamoHttpServletResponse
   * @return false
   * @exception IOException
   * @exception ServletException
   */
  @SuppressWarnings({
                      "static-method"
                    })
  public boolean
    handleTextAnalysis(DynamoHttpServletRequest pRequest,
        
        DynamoHttpServletResponse pResponse)
        throws IOException, ServletException {

    SearchAnalysisOptionsService saoService = 
        CustomizationsServiceFactory.getInstance().getSearchAnalysisOptionsService();
    
    try {
      // Called for its side effect of filling mSelectedSAO, which the following lines then read
      // directly through the field.
      getSelectedSAO();
      
      // Only an explicitly chosen set at SAO level is validated; a fallback to the project default
      // is not. When validation fails, its messages go to the request's messages and the handler
      // redirects without running the analysis.
      if (!(StringUtils.isBlank(mSelectedSAOId)) && mSelectedSAO.getLevel().equals(TextProcessingOptionsSetLevel.getSao())) {
        
        // if it is not valid return
        if (!ActiveSearchProjectSetsHelper.getInstance().validateSAOSet(mSelectedSAO, getActiveSearchProject(), getMessages(pRequest))) {
          redirectOrForward(pRequest, pResponse, getSuccessURL());
          return false;
        }
      }

      // If "Text to Inspect" is empty, perform nothing
      if (getText() == null || "".equals(getText().trim())) { //$NON-NLS-1$
        // empty text
      } else {

        // Both values come from the same resolved set: the first reads the field, and the second
        // goes through the getter, which returns the same cached object.
        String interpretationMode = saoService.getInterpretationMode(mSelectedSAO);
        String searchParams = saoService.getSearchParams(getSelectedSAO());
        
        SearchResponse response =
            ServiceFactory.getInstance().getIndexReviewService()
                .performQueryAnalysis(getText(), prepareOptions(), interpretationMode,
                    searchParams, getSearchContext(), getEnvironmentName());

        setSearchResponse(response);

        // The cast expects a QueryAnalysis.Response; any other type throws, and the catch logs it
        // after the response has already been stored.
        QueryAnalysis.Response queryAnalysisResponse =
            (QueryAnalysis.Response) response;

        QueryTerms queryTerms = queryAnalysisResponse.getQueryTerms();
        if (queryTerms != null) {
          List<QueryTerm> terms = queryTerms.getTerms();
          for (QueryTerm queryTerm : terms) {
            // Row 0 turns on if any term's op is DOC_REQUIRED, DOC_NEGATIVE or DOC_REQ_DISJ.
            mShowOperatorRows[0] =
                mShowOperatorRows[0]
                    || TermOp.DOC_REQUIRED.equals(queryTerm.getOp())
                    || TermOp.DOC_NEGATIVE.equals(queryTerm.getOp())
                    || TermOp.DOC_REQ_DISJ.equals(queryTerm.getOp());

            mShowOperatorRows[1] =
                mShowOperatorRows[1]
                    || TermOp.REQUIRED.equals(queryTerm.getOp())
                    || TermOp.NEGATIVE.equals(queryTerm.getOp());

            // Row 2 needs a begin, end or middle quote, while row 3 turns on for any non-null
            // quote. Row 3 is therefore true whenever row 2 is, and any other non-null quote value
            // sets only row 3.
            mShowOperatorRows[2] =
                mShowOperatorRows[2]
                    || "begin".equals(queryTerm.getQuote()) //$NON-NLS-1$
                    || "end".equals(queryTerm.getQuote()) //$NON-NLS-1$
                    || "middle".equals(queryTerm.getQuote()); //$NON-NLS-1$

            mShowOperatorRows[3] =
                mShowOperatorRows[3] || queryTerm.getQuote() != null;

            // Row 4 turns on for an UPPER, LOWER or MIXED case; a null or other case value leaves
            // it unchanged.
            mShowOperatorRows[4] =
                mShowOperatorRows[4] || Case.UPPER.equals(queryTerm.getCase())
                    || Case.LOWER.equals(queryTerm.getCase())
                    || Case.MIXED.equals(queryTerm.getCase());
          }
        }
      }
    } catch (Exception e) {
      if (isLoggingError()) {
        logError("Error getting set of content level TPO sets", e); //$NON-NLS-1$
      }
    }
    redirectOrForward(pRequest, pResponse, getSuccessURL());
    return false;
  }

  /**
   * prepares options to pass to search request
   */
  @SuppressWarnings("nls")
  @Override
  protected ParserOptions prepareOptions() {
    
    // A fresh ParserOptions is filled from the selected SAO set, using the service's required
    // options and its options-by-name table, so it follows the same SAO resolution as the getters.
    ParserOptions options = new ParserOptions();
    TextProcessingOptionsService tpoService = CustomizationsServiceFactory.getInstance().getTextProcessingOptionsService();
    TPOSetsHelper tpoHelper = new TPOSetsHelper(getSelectedSAO(), null, tpoService.getRequiredOptions());
    tpoHelper.fillOptions( options, this, tpoService.getOptionsByName());

    return options;
  }

  /**
   * This override does no work, so nothing is set up from the request parameters here.
   */
  @Override
  public void initialize(ServletRequest pRequest, Map<String, Object> pParams) {
  }

  /**
   * This handler only redirects to the success URL and, unlike the other handle methods here,
   * returns void.
   */
  public void
    handleSaoChanged(DynamoHttpServletRequest pRequest,
      DynamoHttpServletResponse pResponse)
        throws IOException, ServletException {

    redirectOrForward(pRequest, pResponse, getSuccessURL());
  }
}
