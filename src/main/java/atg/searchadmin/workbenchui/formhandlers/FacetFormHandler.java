package atg.searchadmin.workbenchui.formhandlers;

import atg.core.util.StringUtils;
import atg.repository.search.indexing.specifier.PropertyTypeEnum;
import atg.searchadmin.adminui.formhandlers.SearchAdminFormHandler;
import atg.searchadmin.adminui.navigation.NavigationLinkHelper;
import atg.searchadmin.adminui.sort.comparator.SimpleStringComparator;
import atg.searchadmin.adminui.util.CriticalUIException;
import atg.searchadmin.adminui.validator.ItemInfoBean;
import atg.searchadmin.adminui.validator.MessageResources;
import atg.searchadmin.adminui.validator.Messages;
import atg.searchadmin.audit.IndexReviewService.MetaPropertyValue;
import atg.searchadmin.repository.beans.facets.BaseFacet;
import atg.searchadmin.repository.beans.facets.Facet;
import atg.searchadmin.repository.beans.facets.FacetPropertyType;
import atg.searchadmin.repository.beans.facets.FacetPropertyTypeEditor;
import atg.searchadmin.repository.beans.facets.FacetSelectionType;
import atg.searchadmin.repository.beans.facets.FacetSortType;
import atg.searchadmin.repository.service.exception.DuplicateItemNameException;
import atg.searchadmin.repository.service.exception.ItemNotFoundException;
import atg.searchadmin.schedule.SynchronizationTaskSchedule;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.ejb.CreateException;
import javax.ejb.RemoveException;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;

/**
 * Form handler used for Facet management.
 */
public class FacetFormHandler extends SearchAdminFormHandler {
  /**
   * ATG revision number.
   */
  @SuppressWarnings("PMD.UnusedPrivateField")
  public static final String CLASS_VERSION =
      "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/workbenchui/formhandlers/FacetFormHandler.java#2 $" + "$Change: 768601 $";

  /**
   * Facet ID parameter ID.
   */
  private static final String FACET_ID_PARAMETER_ID = "facetId";
  /**
   * Base facet ID parameter ID.
   */
  private static final String BASE_FACET_ID_PARAMETER_ID = "baseFacetId";
  
  /**
   * Sibling Facet ID parameter ID.
   */
  private static final String SIBLING_FACET_ID_PARAMETER_ID = "siblingFacetId";

  /** Facet name parameter name. */
  private static final String FACET_ID_PARAMETER_NAME = "facetName";

  /**
   * Indicates if multiple selections are allowed for one single facet.
   */
  private static final String FACET_VALUE_SELECTION_FALSE = "false";
  /**
   * The Key used to get the first content of the 'copy' string.
   */
  private static final String FIRST_COPY_TEMPLATE_KEY = "firstCopyTemplate";
  /**
   * The Key used to get the template for 'copy' strings.
   */
  private static final String COPY_TEMPLATE_KEY = "copyTemplate";

  /**
   * These two values are compared in setFacetAdditionalFields and set by initialize.
   */
  private static final String DISPLAY_METHOD_RANGES = "ranges";
  private static final String DISPLAY_METHOD_ONE_SELECTION = "oneSelection";

  /**
   * The single null slot is the blank entry the form keeps for a new value. convertToInternal
   * strips this last slot, so a form left at this default saves no values.
   */
  private static final String[] EMPTY_VALUES = new String[1];
  /**
   * A fixed-size empty list that initialize assigns to a loaded ranged facet, so its value lists
   * convert back to just the blank slot.
   */
  private static final List<String> EMPTY_FACET_VALUES = Arrays.asList(new String[0]);

  /**
   * null in create mode; clearAllFields resets it.
   */
  private String mFacetId;  // id for editing
  private String mFacetName;  // name of the facet

  private String mFacetProperty;  // property of the facet
  private String mFacetPropertyType;  // property type of the facet

  private String mSelectionOption;  // can be fixed, free or explicit
  private String mMaxNumberSelections; // max number of facet/criteria/selection (^pick one)  (free only)
  private String mMinFacetProperty; // min number of facet properties in a range (variable but common for all ranges) (free and explicit only)
  private String mMinNumericalSpan; // min numerical span of a range (free and explicit only)
  private String mRoundSelection; // when user selects something like price > $34, round it up to $40 (free and explicit only)
  private String mNumberSelections; // number of facet/criteria/selection (^pick one) (fixed only)
  private String mNumericalSpan; // numerical span of one facet (latitude, longitude, date, number, price, ...) (fixed only)
  private String mFacetSorting; // how the facets are displayed. In numerical way or its value frequency (available through partial/full text search)

  private String mFacetDisplayMethod; // if FIE is created or copied, the facetDisplayMethod has to be added
  /**
   * Both value arrays must hold at least one element, because saving removes the last one as the
   * blank entry. The getters below pass that trailing entry to the JSP as well.
   */
  private String[] mSpecifiedFacetValue = EMPTY_VALUES;  // list of specified property values
  private String[] mExcludedFacetValue = EMPTY_VALUES;   // list of excluded property values
  private boolean mCaseSensitive; // if values are case sensitive or not
  /**
   * Unlike the value arrays, this array has no blank slot; handleAddRangePoint keeps it in
   * RangePointSorter order.
   */
  private String[] mSpecifiedFacetRanges = new String[0];  // list of range points

  private boolean mFilterActive = true;
  private String mFacetDecimalPrecision;
  private String mEvaluationLevels;
  private String mMappedData;
  private String mParentSelection;

  /**
   * The parent under which create places the new facet.
   */
  private String mBaseFacetId;
  private String mNextFacetId;

  private String mParentId;

  private String mAddRangePoint;
  private String mRefConfigId;

  /**
   * Field used to refresh only the facet range points data so the
   * entire page doesn't need to reload in AJAX.
   */
  private String mRangePointRefreshUrl;

  /**
   * Field to hold the array index of the facet range point to delete.
   */
  private int mDeleteRangePointIndex;

  /**
   * Field for transportation of new range point being added to the facet.
   */
  private String mRangePoint;

  //-------------------------------------
  // Form property setter/getters
  //-------------------------------------

  /**
   * Gets range points for this facet. Needed for display in JSP.
   *
   * @return a list of range points
   */
  public List<MetaPropertyValue> getRangePoints() {
    // Range points have no blank trailing slot, unlike the specified and excluded values.
    List<MetaPropertyValue> values = new ArrayList<MetaPropertyValue>(mSpecifiedFacetRanges.length);

    //Date range points are converted to seconds since 1970
    if(PropertyTypeEnum.DATE.toString().equals(mFacetPropertyType)) {
      final DateFormat format = SynchronizationTaskSchedule.getISODateTimeFormat(false, false);
      for (int i = 0; i < mSpecifiedFacetRanges.length; i++) {
        String v = mSpecifiedFacetRanges[i];
        // A point that does not parse in the ISO format is passed to the JSP unchanged instead of
        // failing the page.
        try {
          // Integer division drops the milliseconds; a parsed time of 1,700,000,000,999 ms becomes
          // "1700000000".
          v = Long.toString(format.parse(v).getTime()/1000);
        }
        catch (ParseException pe) {/*NOP*/}

        values.add(new MetaPropertyValue(mFacetProperty, mFacetPropertyType, v));
      }

    } else {
      for (int i = 0; i < mSpecifiedFacetRanges.length; i++) {
        values.add(new MetaPropertyValue(mFacetProperty, mFacetPropertyType, mSpecifiedFacetRanges[i]));
      }
    }

    return values;
  }

  /**
   * Gets specified facet values. Needed for display in JSP.
   *
   * @return a list of specified values
   */
  public List<MetaPropertyValue> getSpecifiedValues() {
    // The trailing blank entry of the form array is included, so the JSP also receives a row for a
    // new value.
    List<MetaPropertyValue> values = new ArrayList<MetaPropertyValue>(mSpecifiedFacetValue.length);
    for (int i = 0; i < mSpecifiedFacetValue.length; i++) {
      values.add(new MetaPropertyValue(mFacetProperty, mFacetPropertyType, mSpecifiedFacetValue[i]));
    }

    return values;
  }

  /**
   * Gets excluded facet values. Needed for display in JSP.
   *
   * @return a list of excluded values
   */
  public List<MetaPropertyValue> getExcludedValues() {
    List<MetaPropertyValue> values = new ArrayList<MetaPropertyValue>(mExcludedFacetValue.length);
    for (int i = 0; i < mExcludedFacetValue.length; i++) {
      values.add(new MetaPropertyValue(mFacetProperty, mFacetPropertyType, mExcludedFacetValue[i]));
    }

    return values;
  }

  /**
   * @return if all facet values are considered case sensitive
   */
  public boolean isCaseSensitive() {
    return mCaseSensitive;
  }

  /**
   * @param pCaseSensitive boolean to set case sensitive ignoring
   */
  public void setCaseSensitive(boolean pCaseSensitive) {
    this.mCaseSensitive = pCaseSensitive;
  }

  /**
   * @return if filter is active
   */
  public boolean isFilterActive() {
    return mFilterActive;
  }

  /**
   * @param pFilterActive set if facet is active or inactive
   */
  public void setFilterActive(boolean pFilterActive) {
    this.mFilterActive = pFilterActive;
  }

  /**
   * @return the specified Value
   */
  public String[] getSpecifiedFacetValue() {
    return mSpecifiedFacetValue;
  }

  /**
   * @param pSpecifiedFacetValue the specified Value to set
   */
  public void setSpecifiedFacetValue(String[] pSpecifiedFacetValue) {
    mSpecifiedFacetValue = pSpecifiedFacetValue;
  }

  /**
   * @return the excluded Value
   */
  public String[] getExcludedFacetValue() {
    return mExcludedFacetValue;
  }

  /**
   * @param pExcludedFacetValue the excluded Value to set
   */
  public void setExcludedFacetValue(String[] pExcludedFacetValue) {
    mExcludedFacetValue = pExcludedFacetValue;
  }


  /**
   *
   * @return facetDecimalPrecision
   */
  public String getFacetDecimalPrecision() {
    return mFacetDecimalPrecision;
  }
  /**
   *
   * @param pFacetDecimalPrecision facetDecimalPrecision
   */
  public void setFacetDecimalPrecision(String pFacetDecimalPrecision) {
    mFacetDecimalPrecision = pFacetDecimalPrecision;
  }


  /**
   *
   * @return EvaluationLevels
   */
  public String getEvaluationLevels() {
    return mEvaluationLevels;
  }
  /**
   *
   * @param pEvaluationLevels the Evaluation Levels
   */
  public void setEvaluationLevels(String pEvaluationLevels) {
    mEvaluationLevels = pEvaluationLevels;
  }


  /**
   *
   * @return getMappedData
   */
  public String getMappedData() {
    return mMappedData;
  }
  /**
   *
   * @param pMappedData mapped data
   */
  public void setMappedData(String pMappedData) {
    mMappedData = pMappedData;
  }


  /**
   *
   * @return ParentSelection
   */
  public String getParentSelection() {
    return mParentSelection;
  }
  /**
   *
   * @param pParentSelection the parent selection
   */
  public void setParentSelection(String pParentSelection) {
    mParentSelection = pParentSelection;
  }


  /**
   *
   * @return FacetSorting
   */
  public String getFacetSorting() {
    return mFacetSorting;
  }
  /**
   *
   * @param pFacetSorting is the FacetSorting
   */
  public void setFacetSorting(String pFacetSorting) {
    mFacetSorting = pFacetSorting;
  }


  /**
   *
   * @return FacetDisplayMethod
   */
  public String getFacetDisplayMethod() {
    return mFacetDisplayMethod;
  }
  /**
   *
   * @param pFacetDisplayMethod sets the FacetDisplayMethod
   */
  public void setFacetDisplayMethod(String pFacetDisplayMethod) {
    mFacetDisplayMethod = pFacetDisplayMethod;
  }


  /**
   * @return the mParentId for moving facets
   */
  public String getParentId() {
    return mParentId;
  }


  /**
   * @param pParentId the mParentId to set for moving facets
   */
  public void setParentId(String pParentId) {
    this.mParentId = pParentId;
  }

  /**
   * @return the next facet in the level
   */
  public String getNextFacetId() {
    return mNextFacetId;
  }

  /**
   * @param pNextFacetId the next facet id in the level
   */
  public void setNextFacetId(String pNextFacetId) {
    this.mNextFacetId = pNextFacetId;
  }

  /**
   * @return the base facet id
   */
  public String getBaseFacetId() {
    return mBaseFacetId;
  }

  /**
   * @param pBaseFacetId the base facet id
   */
  public void setBaseFacetId(String pBaseFacetId) {
    this.mBaseFacetId = pBaseFacetId;
  }


  /**
   * @return the specifiedValue
   */
  public String[] getSpecifiedFacetRanges() {
    return mSpecifiedFacetRanges;
  }
  /**
   * @param pSpecifiedFacetRanges the mSpecifiedValue to set
   */
  public void setSpecifiedFacetRanges(String[] pSpecifiedFacetRanges) {
    mSpecifiedFacetRanges = pSpecifiedFacetRanges;
  }


  /**
   * @return the facetId
   */
  public String getFacetId() {
    return mFacetId;
  }

  /**
   * @param pFacetId the facetId to set
   */
  public void setFacetId(String pFacetId) {
    mFacetId = pFacetId;
  }


  /**
   * @return the mNumberSelections
   */
  public String getNumberSelections() {
    return mNumberSelections;
  }


  /**
   * @param pNumberSelections the mNumberSelections to set
   */
  public void setNumberSelections(String pNumberSelections) {
    mNumberSelections = pNumberSelections;
  }


  /**
   * @return the mNumericalSpan
   */
  public String getNumericalSpan() {
    return mNumericalSpan;
  }


  /**
   * @param pNumericalSpan the mNumericalSpan to set
   */
  public void setNumericalSpan(String pNumericalSpan) {
    mNumericalSpan = pNumericalSpan;
  }

  /**
   * @return the mMaxNumberSelections
   */
  public String getMaxNumberSelections() {
    return mMaxNumberSelections;
  }


  /**
   * @param pMaxNumberSelections the mMaxNumberSelections to set
   */
  public void setMaxNumberSelections(String pMaxNumberSelections) {
    mMaxNumberSelections = pMaxNumberSelections;
  }


  /**
   * @return the mMinFacetProperty
   */
  public String getMinFacetProperty() {
    return mMinFacetProperty;
  }


  /**
   * @param pMinFacetProperty the mMinFacetProperty to set
   */
  public void setMinFacetProperty(String pMinFacetProperty) {
    mMinFacetProperty = pMinFacetProperty;
  }


  /**
   * @return the mMinNumericalSpan
   */
  public String getMinNumericalSpan() {
    return mMinNumericalSpan;
  }


  /**
   * @param pMinNumericalSpan the mMinNumericalSpan to set
   */
  public void setMinNumericalSpan(String pMinNumericalSpan) {
    mMinNumericalSpan = pMinNumericalSpan;
  }


  /**
   * @return the mRoundSelection
   */
  public String getRoundSelection() {
    return mRoundSelection;
  }


  /**
   * @param pRoundSelection the mRoundSelection to set
   */
  public void setRoundSelection(String pRoundSelection) {
    mRoundSelection = pRoundSelection;
  }


  /**
   * @return the mSelectionOption
   */
  public String getSelectionOption() {
    return mSelectionOption;
  }


  /**
   * @param pSelectionOption the mSelectionOption to set
   */
  public void setSelectionOption(String pSelectionOption) {
    mSelectionOption = pSelectionOption;
  }


  /**
   * @return the facetName
   */
  public String getFacetName() {
    return mFacetName;
  }

  /**
   * @param pFacetName the facetName to set
   */
  public void setFacetName(String pFacetName) {
    mFacetName = pFacetName;
  }

  /**
   * @return the facetProperty
   */
  public String getFacetProperty() {
    return mFacetProperty;
  }

  /**
   * @param pFacetProperty the facetProperty to set
   */
  public void setFacetProperty(String pFacetProperty) {
    mFacetProperty = pFacetProperty;
  }

  /**
   * @return the mFacetPropertyType
   */
  public String getFacetPropertyType() {
    return mFacetPropertyType;
  }

  /**
   * @param pFacetPropertyType the mFacetPropertyType to set
   */
  public void setFacetPropertyType(String pFacetPropertyType) {
    mFacetPropertyType = pFacetPropertyType;
  }


  /**
   * @return the mAddRangePoint
   */
  public String getAddRangePoint() {
    return mAddRangePoint;
  }


  /**
   * @param pAddRangePoint the mAddRangePoint to set
   */
  public void setAddRangePoint(String pAddRangePoint) {
    mAddRangePoint = pAddRangePoint;
  }

  /**
   * @return the mRefConfigId
   */
  public String getRefConfigId() {
    return mRefConfigId;
  }

  /**
   * @param pRefConfigId the mRefConfigId to set
   */
  public void setRefConfigId(String pRefConfigId) {
    mRefConfigId = pRefConfigId;
  }

  //-------------------------------------
  // Form action methods
  //-------------------------------------


  /**
   * Handler for creating a facet.
   * @param pRequest the servlet's request
   * @param pResponse the servlet's response
   * @return a <code>boolean</code> value
   * @throws ServletException if there was an error while servicing the request
   * @throws IOException if there was an error with servicing the request
   * @throws CreateException if the bean cannot be created
   */
  public boolean handleCreate(DynamoHttpServletRequest pRequest,
                              DynamoHttpServletResponse pResponse) throws ServletException, IOException,
      CreateException {
    // With a null success URL, create builds the target from the success URL plus the new facet's
    // id.
    return create(pRequest, pResponse, null);
  }

  /**
   * Handler for creating a facet and then going to the alternative success URL.
   * @param pRequest the servlet's request
   * @param pResponse the servlet's response
   * @return a <code>boolean</code> value
   * @throws ServletException if there was an error while servicing the request
   * @throws IOException if there was an error with servicing the request
   * @throws CreateException if the bean cannot be created
   */
  public boolean handleCreateAddAnother(DynamoHttpServletRequest pRequest,
                                        DynamoHttpServletResponse pResponse) throws ServletException,
      IOException, CreateException {
    return create(pRequest, pResponse, getSuccessAlternativeURL());
  }

  /**
   * Creates a facet.
   *
   * @param pRequest the servlet's request
   * @param pResponse the servlet's response
   * @param pSuccessUrl the page to forward to if the facet is successfully created
   * @return a <code>boolean</code> value
   * @throws ServletException if there was an error while servicing the request
   * @throws IOException if there was an error with servicing the request
   * @throws CreateException if the bean cannot be created
   */
  private boolean create(DynamoHttpServletRequest pRequest,
                         DynamoHttpServletResponse pResponse, final String pSuccessUrl)
      throws ServletException,
      IOException,
      CreateException {
    // Nothing is created when validation fails; the user goes to the error URL.
    if (!validate(pRequest, pResponse)) {
      errorRedirectOrForward(pRequest, pResponse, getErrorURL());
      return false;
    }
    try {
      // create facet
      final Facet facet =
          getRefinementConfigService().createFacet(mBaseFacetId, mFacetName, mFacetProperty, mFacetSorting,
              mFacetDisplayMethod, mSelectionOption,
              convertToInternal(mSpecifiedFacetValue), convertToInternal(mExcludedFacetValue),
              mCaseSensitive, mFacetPropertyType, mMaxNumberSelections,
              mMinFacetProperty, mMinNumericalSpan, mRoundSelection,
              mNumberSelections, mNumericalSpan, mFacetDecimalPrecision,
              mEvaluationLevels, mMappedData, mParentSelection, mFilterActive, Arrays.asList(getSpecifiedFacetRanges()));

      // Must follow createFacet, because the explicit branch copies range points back from the
      // stored facet; it also resets the form fields the chosen display method does not use.
      setFacetAdditionalFields(facet);

      //Add the options for this facet
      ItemInfoBean itemInfoBean = new ItemInfoBean(facet.getId(), facet.getBaseFacetType().toString(), facet.getName(),
              facet.getName(), facet.getParentBaseFacet().getChildFacets().size() - 1, false,
              facet.getParentBaseFacet().getId(), facet.getParentBaseFacet().getBaseFacetType().toString());
      // The item bean above gives the parent's child count minus one as the facet's position,
      // which is the index of the last child; with three children that is 2.
      getMessages(pRequest).addConfirmCreatedMessage("confirm_object.facet", mFacetName, itemInfoBean);
      /*
       * If the success path was not specified, use the success URL as the base redirect, and set a 'facetId' query
       * parameter with the id of the newly created facet.
       */
      String resultURL = pSuccessUrl;
      // A null success URL means handleCreate called; handleCreateAddAnother always passes its
      // alternative URL through unchanged.
      if (resultURL == null) {
        resultURL = getSuccessURL();
        // The parameter counts as present only if "facetId" is found after the first character.
        // For example, "/facet.jsp?facetId=7" is left alone, while "/facet.jsp" gets facetId added
        // with the new facet's id.
        if (getSuccessURL().indexOf(FACET_ID_PARAMETER_ID) <= 0) {
          resultURL = addParamToURL(getSuccessURL(), FACET_ID_PARAMETER_ID, facet.getId());
        }
      }
      // Reached only after a successful create; the failure paths below leave the flag unset.
      setNeedInitialization(true);
      redirectOrForward(pRequest, pResponse, resultURL);
    } catch (ItemNotFoundException e) {
      getMessages(pRequest).addErrorCreateMessage(e);
      errorRedirectOrForward(pRequest, pResponse, getErrorURL());
    } catch (DuplicateItemNameException e) {
      getMessages(pRequest).addErrorMessage(mFacetName, "error_message.facet.in.use", new String[]{mFacetName});
      errorRedirectOrForward(pRequest, pResponse, getErrorURL());
    }
    // Every path has already redirected or forwarded, and returning false tells the ATG form
    // handler framework to stop processing the current page.
    return false;
  }

  /**
   * Handler for saving the data of a facet.
   * @param pRequest The servlet's request
   * @param pResponse The servlet's response
   * @throws ServletException if there was an error while servicing the request
   * @throws IOException if there was an error with servicing the request
   * @throws CreateException if the bean cannot be created
   * @return a <code>boolean</code> value
   */
  @SuppressWarnings("PMD.NPathComplexity")
  public boolean handleSave(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
      throws ServletException, IOException, CreateException {
    // Same save as handleSaveEditNext but with the normal success URL; nextFacetId, which
    // initialize fills, is available for the alternative target.
    return save(pRequest, pResponse, getSuccessURL());
  }

  /**
   * Handler for saving the data of a facet and also to edit the next facet on the level.
   * @param pRequest The servlet's request
   * @param pResponse The servlet's response
   * @throws ServletException if there was an error while servicing the request
   * @throws IOException if there was an error with servicing the request
   * @throws CreateException if the bean cannot be created
   * @return a <code>boolean</code> value
   */
  public boolean handleSaveEditNext(DynamoHttpServletRequest pRequest,
                                    DynamoHttpServletResponse pResponse) throws ServletException, IOException,
      CreateException {
    return save(pRequest, pResponse, getSuccessAlternativeURL());
  }

  /**
   * Handler for saving the data of a facet.
   * @param pRequest The servlet's request
   * @param pResponse The servlet's response
   * @throws ServletException if there was an error while servicing the request
   * @throws IOException if there was an error with servicing the request
   * @throws CreateException if the bean cannot be created
   * @param pSuccessUrl the page to forward to if the facet is successfully updated
   * @return a <code>boolean</code> value
   */
  @SuppressWarnings("PMD.NPathComplexity")
  private boolean save(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse,
                       final String pSuccessUrl) throws ServletException, IOException, CreateException {
    if (!validate(pRequest, pResponse)) {
      errorRedirectOrForward(pRequest, pResponse, getErrorURL());
      return false;
    }
    try {
      // update the form data
      final Facet facet =
          getRefinementConfigService().updateFacet(mFacetId, mFacetName, mFacetProperty, mFacetSorting,
              mFacetDisplayMethod, mSelectionOption,
              convertToInternal(mSpecifiedFacetValue), convertToInternal(mExcludedFacetValue), mCaseSensitive,
              mFacetPropertyType, mMaxNumberSelections, mMinFacetProperty,
              mMinNumericalSpan, mRoundSelection, mNumberSelections,
              mNumericalSpan, mFacetDecimalPrecision, mEvaluationLevels,
              mMappedData, mParentSelection, mFilterActive, Arrays.asList(getSpecifiedFacetRanges()));

      setNeedInitialization(true);
      // The last argument tells the bean whether the saved facet has children.
      ItemInfoBean itemInfoBean = new ItemInfoBean(facet.getId(), facet.getBaseFacetType().toString(), facet.getName(), facet.getName(),
              !facet.getChildFacets().isEmpty());
      getMessages(pRequest).addConfirmUpdateMessage("confirm_object.facet", mFacetName, itemInfoBean);
      redirectOrForward(pRequest, pResponse, pSuccessUrl);
    } catch (ItemNotFoundException e) {
      getMessages(pRequest).addErrorUpdateMessage(e);
      errorRedirectOrForward(pRequest, pResponse, getErrorURL());
    } catch (DuplicateItemNameException e) {
      getMessages(pRequest).addErrorMessage(mFacetName, "error_message.facet.in.use", new String[]{mFacetName});
      errorRedirectOrForward(pRequest, pResponse, getErrorURL());
    }
    return false;
  }

  /**
   * handler will copy a facet.
   * @param pRequest The servlet's request
   * @param pResponse The servlet's response
   * @return a <code>boolean</code> value
   * @throws IOException if there was an error with servicing the request
   * @throws ServletException if there was an error while servicing the request
   * @throws CreateException if the bean cannot be created
   */
  public boolean handleCopyFacet(DynamoHttpServletRequest pRequest,
                                 DynamoHttpServletResponse pResponse) throws IOException, ServletException,
      CreateException {
    final Messages messages = getMessages(pRequest);
    try {
      // Duplicates the given facet under the given parent.
      final Facet facet = getRefinementConfigService().copyFacetNotTemplateName(mFacetId, mParentId, mFacetName, true);
      messages.addConfirmCopiedMessage("confirm_object.facet", facet.getName());

      // The redirect carries the copy's id, not the source facet's.
      String url = addParamToURL(getSuccessURL(), FACET_ID_PARAMETER_ID, facet.getId());
      redirectOrForward(pRequest, pResponse, url);
    } catch (ItemNotFoundException e) {
      messages.addErrorCopyMessage(e);
      errorRedirectOrForward(pRequest, pResponse, getErrorURL());
    } catch (DuplicateItemNameException e) {
      // The duplicate name comes from the exception and may differ from mFacetName.
      messages.addErrorMessage(e.getItemName(), "error_message.facet.copy.in.use", new String[]{e.getItemName()});
      errorRedirectOrForward(pRequest, pResponse, getErrorURL());
    }
    return false;
  }

  /**
   * Handler for copying a facet, naming the copy from the copy templates.
   *
   * @param pRequest The servlet's request
   * @param pResponse The servlet's response
   * @return a <code>boolean</code> value
   * @throws IOException if there was an error with servicing the request
   * @throws ServletException if there was an error while servicing the request
   * @throws CreateException if the bean cannot be created
   */
  public boolean handleCopyFacetTable(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
      throws IOException, ServletException, CreateException {
    final Messages messages = getMessages(pRequest);
    // Fetch strings from language properties
    final MessageResources messageResources = getMessageResources(pRequest);
    // Both naming templates are read in the user's locale and passed to the service that names the
    // copy.
    final String firstCopyTemplate = messageResources.getMessageFromBundle(getUserLocale(), FIRST_COPY_TEMPLATE_KEY);
    final String copyTemplate = messageResources.getMessageFromBundle(getUserLocale(), COPY_TEMPLATE_KEY);
    try {
      // Duplicates the given facet.
      final Facet copiedFacet =
          getRefinementConfigService().copyFacetTemplateName(mRefConfigId, firstCopyTemplate, copyTemplate, false);
      
      // provide facetName for rename dialog
      ItemInfoBean itemInfoBean = new ItemInfoBean(copiedFacet.getId(), copiedFacet.getBaseFacetType().toString(), 
              copiedFacet.getName(), copiedFacet.getName(), (copiedFacet.getParentBaseFacet().getChildFacets().size() - 1), 
              !copiedFacet.getChildFacets().isEmpty(),
              copiedFacet.getParentBaseFacet().getId(), copiedFacet.getParentBaseFacet().getBaseFacetType().toString());
      messages.addConfirmCopiedMessage("confirm_object.facet", copiedFacet.getName(), itemInfoBean);
      redirectOrForward(pRequest, pResponse, getSuccessURL());
    } catch (ItemNotFoundException e) {
      getMessages(pRequest).addErrorCopyMessage(e);
      // A missing source goes back to the parent page instead of the error URL; the flag passed is
      // the negation of isUseForwards.
      redirectOrForward(pRequest, pResponse, NavigationLinkHelper.getParentLink(pRequest, !isUseForwards()));
    } catch (DuplicateItemNameException e) {
      getMessages(pRequest).addErrorCopyMessage(e);
      errorRedirectOrForward(pRequest, pResponse, getErrorURL());
    }
    return false;
  }

  /**
   * handler will transfer a facet to another parent.
   * @param pRequest The servlet's request
   * @param pResponse The servlet's response
   * @throws ServletException if there was an error while servicing the request
   * @throws IOException if there was an error with servicing the request
   * @throws RemoveException if the removal of the object cannot be performed
   * @throws CreateException if the bean cannot be created
   * @return a <code>boolean</code> value
   */
  public boolean handleTransferFacet(DynamoHttpServletRequest pRequest,
                                     DynamoHttpServletResponse pResponse) throws ServletException, IOException,
      RemoveException, CreateException {
    try {
      final Facet facet = getRefinementConfigService().transferFacet(mFacetId, mParentId, mFacetName);
      getMessages(pRequest).addConfirmMovedMessage("confirm_object.facet", mFacetName);
      // The redirect uses the id returned by the transfer.
      final String url = addParamToURL(getSuccessURL(), FACET_ID_PARAMETER_ID, facet.getId());
      redirectOrForward(pRequest, pResponse, url);
    } catch (ItemNotFoundException e) {
      getMessages(pRequest).addErrorMessage(mFacetName, "error_message.facet.copy.in.use", new String[]{mFacetName});
      getMessages(pRequest).addErrorTransferMessage(e);
      errorRedirectOrForward(pRequest, pResponse, getErrorURL());
    } catch (DuplicateItemNameException e) {
      getMessages(pRequest).addErrorTransferMessage(e);
      errorRedirectOrForward(pRequest, pResponse, getErrorURL());
    }
    return false;
  }

  /**
   * Handler to rename a facet.
   * @param pRequest The servlet's request
   * @param pResponse The servlet's response
   * @throws ServletException if there was an error while servicing the request
   * @throws IOException if there was an error with servicing the request
   * @return a <code>boolean</code> value
   */
  public boolean handleRename(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
      throws ServletException, IOException {
    // Only the facet name is validated for a rename; other submitted fields are ignored.
    if (!validateField(FACET_ID_PARAMETER_NAME, pRequest, pResponse)) {
      errorRedirectOrForward(pRequest, pResponse, getErrorURL());
      return false;
    }
    try {
      final Facet facet = getRefinementConfigService().renameFacet(mFacetId, mFacetName);
      final String url = addParamToURL(getSuccessURL(), FACET_ID_PARAMETER_ID, facet.getId());
      getMessages(pRequest).addConfirmUpdateMessage("confirm_object.facet", facet.getName());
      redirectOrForward(pRequest, pResponse, url);
    } catch (ItemNotFoundException e) {
      getMessages(pRequest).addErrorUpdateMessage(e);
      errorRedirectOrForward(pRequest, pResponse, getErrorURL());
    } catch (DuplicateItemNameException e) {
      getMessages(pRequest).addErrorMessage(mFacetName, "error_message.facet.in.use", new String[]{mFacetName});
      errorRedirectOrForward(pRequest, pResponse, getErrorURL());
    }
    return false;
  }

  /**
   * @param pParams request parameters
   * @param pRequest the servlet's request
   */
  @SuppressWarnings("PMD.NPathComplexity")
  @Override
  public void initialize(ServletRequest pRequest, Map<String, Object> pParams) {
    // This parameter decides between create mode and edit mode below.
    mFacetId = (String)pParams.get(FACET_ID_PARAMETER_ID);

    // A missing or empty facetId means create mode; any other value loads that facet for editing.
    if (mFacetId == null || mFacetId.length() == 0) {
    // no facetId given, so form handler is initialized for facet creation
      mBaseFacetId = (String)pParams.get(BASE_FACET_ID_PARAMETER_ID);
      String siblingFacetId = (String)pParams.get(SIBLING_FACET_ID_PARAMETER_ID);
      // If base facet ID is not set but sibling Id set, use sibling's parent.
      if (StringUtils.isEmpty(mBaseFacetId) && !StringUtils.isEmpty(siblingFacetId)) {
        try {
          // Get parent facet
          final Facet siblingFacet = getRefinementConfigService().findFacetById(siblingFacetId);
          // A sibling with no parent leaves mBaseFacetId null.
          mBaseFacetId = (siblingFacet.getParentBaseFacet() != null ?
                                  siblingFacet.getParentBaseFacet().getId() : null);
        } catch (ItemNotFoundException e) {
          if (isLoggingError()) {
            logError(e);
          }
          // A facet that cannot be found is logged and then ends the request through
          // CriticalUIException rather than showing an empty form.
          throw new CriticalUIException(e);
        }
      }
      // Runs after mBaseFacetId is worked out. clearAllFields does not touch mBaseFacetId, so the
      // value survives, but it does reset mFacetId to null.
      clearAllFields();

    } else {
      Facet facet;
      try {
        facet = getRefinementConfigService().findFacetById(mFacetId);
        // This is "" when the facet is the last one in its level.
        setNextFacetId(getNextFacetIdInCurrentLevel(mFacetId));
      } catch (ItemNotFoundException e) {
        if (isLoggingError()) {
          logError(e);
        }
        throw new CriticalUIException(e);
      }

      setFacetName(facet.getName());
      setFacetProperty(facet.getProperty());
      // Must run before the value arrays are converted further down, because convertFromInternal
      // checks this type to decide whether to convert dates.
      setFacetPropertyType(facet.getPropertyType().toString());

      // These checks are independent. If none matches, mFacetSorting keeps its earlier value, and
      // an explicit-order facet gets its value further down.
      if (facet.getSortType().equals(FacetSortType.getNumeric()))
      {
        setFacetSorting("numeric");
      }

      if (facet.getSortType().equals(FacetSortType.getValueCount()))
      {
        setFacetSorting("valueCount");
      }

      if (facet.getSortType().equals(FacetSortType.getRangeOrder()))
      {
        setFacetSorting("rangeOrder");
      }

      // Only dynamic, fixed and specified range selections enter this branch; every other
      // selection type goes to the one-selection branch below.
      if (facet.getSelectionType().equals(FacetSelectionType.getDynamicRangeSelection()) || facet.getSelectionType().equals(FacetSelectionType.getFixedRangeSelection()) || facet.getSelectionType().equals(FacetSelectionType.getSpecifiedRangeSelection()))
      {
        setFacetDisplayMethod(DISPLAY_METHOD_RANGES);

        // These change the loaded facet so that the reads at the end of this method give a ranged
        // facet one blank specified slot, one blank excluded slot and case sensitivity off.
        facet.setSpecifiedFacetValues(EMPTY_FACET_VALUES);
        facet.setExcludedFacetValues(EMPTY_FACET_VALUES);
        facet.setCase(false);

        if (facet.getSelectionType().equals(FacetSelectionType.getOneSelection()))
        {
          setSelectionOption("false");
          
          if (facet.getHasMinFacetValuesPerRange())
          {
            setMinFacetProperty(Integer.toString(facet.getMinFacetValuesPerRange()));
          }

          if (facet.getHasRoundSelectionValues())
          {
            setRoundSelection(Integer.toString(facet.getRoundSelectionValues()));
          }

          facet.setFacetSpecifiedRanges(new ArrayList<String>());

          setDefaultFreeOptionsFields();
        }
        else if (facet.getSelectionType().equals(FacetSelectionType.getDynamicRangeSelection()))
        {
          setSelectionOption("free");

          if (facet.getHasNumberOfRanges())
          {
            setMaxNumberSelections(Integer.toString(facet.getNumberOfRanges()));
          }

          if (facet.getHasMinFacetValuesPerRange())
          {
            setMinFacetProperty(Integer.toString(facet.getMinFacetValuesPerRange()));
          }

          if (facet.getHasNumSizeOfRange())
          {
            setMinNumericalSpan(Integer.toString(facet.getNumSizeOfRange()));
          }

          if (facet.getHasRoundSelectionValues())
          {
            setRoundSelection(Integer.toString(facet.getRoundSelectionValues()));
          }

          //Sets fields not used to default values so no stale values will be left behind.
          setNumberSelections("0");
          setNumericalSpan("1");
          setSpecifiedFacetRanges(new String[0]);
        }
        else if (facet.getSelectionType().equals(FacetSelectionType.getFixedRangeSelection()))
        {
          setSelectionOption("fixed");

          if (facet.getHasNumberOfRanges())
          {
            setNumberSelections(Integer.toString(facet.getNumberOfRanges()));
          }

          if (facet.getHasNumSizeOfRange())
          {
            setNumericalSpan(Integer.toString(facet.getNumSizeOfRange()));
          }

          if (facet.getHasMinFacetValuesPerRange())
          {
            setMinFacetProperty(Integer.toString(facet.getMinFacetValuesPerRange()));
          }

          if (facet.getHasRoundSelectionValues())
          {
            setRoundSelection(Integer.toString(facet.getRoundSelectionValues()));
          }

          setDefaultFreeOptionsFields();
          
          setSpecifiedFacetRanges(new String[0]);
        }
        else if (facet.getSelectionType().equals(FacetSelectionType.getSpecifiedRangeSelection()))
        {
          setSelectionOption("explicit");
          setSpecifiedFacetRanges(facet.getFacetSpecifiedRanges().toArray(new String[facet.getFacetSpecifiedRanges().size()])); 

          if (facet.getHasMinFacetValuesPerRange())
          {
            setMinFacetProperty(Integer.toString(facet.getMinFacetValuesPerRange()));
          }

          if (facet.getHasRoundSelectionValues())
          {
            setRoundSelection(Integer.toString(facet.getRoundSelectionValues()));
          }

          setDefaultFreeOptionsFields();

          //Sets fields not used to default values so no stale values will be left behind.
          setNumberSelections("0");
          setNumericalSpan("1");
        }
      }
      else
      {
          setFacetDisplayMethod(DISPLAY_METHOD_ONE_SELECTION);
          setSelectionOption("false");

          if (facet.getHasMinFacetValuesPerRange())
          {
            setMinFacetProperty(Integer.toString(facet.getMinFacetValuesPerRange()));
          }

          if (facet.getHasRoundSelectionValues())
          {
            setRoundSelection(Integer.toString(facet.getRoundSelectionValues()));
          }

          facet.setFacetSpecifiedRanges(new ArrayList<String>());

          if (facet.getSortType().equals(FacetSortType.getExplicitOrder()))
          {
            if (facet.getHasMinFacetValuesPerRange())
            {
              setMinFacetProperty(Integer.toString(facet.getMinFacetValuesPerRange()));
            }

            if (facet.getHasRoundSelectionValues())
            {
              setRoundSelection(Integer.toString(facet.getRoundSelectionValues()));
            }

            setDefaultFreeOptionsFields();

            //Sets fields not used to default values so no stale values will be left behind.
            setNumberSelections("0");
            setNumericalSpan("1");
            setSpecifiedFacetRanges(new String[0]);
            // This replaces any sorting value set by the checks near the top of the method.
            setFacetSorting("explicitOrder");
          }
      }

      // These reads come after the branches above, so they see any lists and case flag those
      // branches changed on the facet.
      mCaseSensitive = facet.isCase();
      mSpecifiedFacetValue = convertFromInternal(facet.getSpecifiedFacetValues());
      mExcludedFacetValue = convertFromInternal(facet.getExcludedFacetValues());

      mFilterActive = facet.isFilter();

      // A facet without a precision leaves the field at its earlier value. Only create mode sets
      // the default of "2", in clearAllFields.
      if (facet.getHasPrecision())
      {
        mFacetDecimalPrecision = Integer.toString(facet.getPrecision());
      }

      // As with precision, a facet without levels keeps the earlier value; create mode defaults it
      // to "1".
      if (facet.getHasLevels())
      {
        mEvaluationLevels = String.valueOf(facet.getLevels());
      }

      mMappedData = facet.getValuedata();
      mParentSelection = facet.getSelect();
    }
  }

  /**
   * Method to convert the form request data into the values stored on the facet,
   * dropping the trailing entry that the form keeps for a new value.
   * @param pValues FormRequest values
   * @return An array of facet values that are being saved to the facet
   */
  private String[] convertToInternal(final String[] pValues) {
    // Requires at least one element, since the last one is always dropped; a zero-length array
    // would give a negative array size. For example, {"10", "20", null} becomes {"10", "20"}, and
    // the one-slot EMPTY_VALUES becomes an empty array, so nothing is saved.
    final String[] values = new String[pValues.length - 1];
    System.arraycopy(pValues, 0, values, 0, values.length);
    return values;
  }

  /**
   * Method to convert the facet values into a form that can be displayed in the web page.
   * @param pValues Facet Values
   * @return An array of facet values that are being used to fill in the web page
   */
  private String[] convertFromInternal(final List<String> pValues) {
    // This is the reverse of convertToInternal: the result is one longer and its last slot stays
    // null for the blank entry. Blank stored values also stay null, so {"a", " ", "b"} becomes
    // {"a", null, "b", null}.
    final String[] values = new String[pValues.size() + 1];
    for (int i = 0; i < pValues.size(); i++) {
      String v = (String) pValues.get(i);
      if (!StringUtils.isBlank(v)) {
        // The date conversion depends on mFacetPropertyType already holding the loaded facet's
        // type, so initialize must set the type before calling this method.
        if(PropertyTypeEnum.DATE.toString().equals(mFacetPropertyType)) {
          v = getRefinementConfigService().convertDateFromInternalFormat(v);
        }

        values[i] = v;
      }
    }
    return values;
  }

  /**
   * Sets Facet property fields entered by the user to the default values.
   */
  private void setDefaultFreeOptionsFields() {
    // Counts default to "0" and spans to "1", matching the defaults in clearAllFields.
    setMaxNumberSelections("0");
    setMinFacetProperty("0");
    setMinNumericalSpan("1");
    setRoundSelection("0");
  }

  /**
   * Resets the form fields not used by the display method of the created facet.
   * @param pFacet Facet to get the properties
   */
  private void setFacetAdditionalFields(Facet pFacet) {
    // mFacetDisplayMethod must be set by the form here; a null value throws NullPointerException
    // on the equals call.
    if (mFacetDisplayMethod.equals(DISPLAY_METHOD_ONE_SELECTION)) {
      //Resets range fields
      setSpecifiedFacetRanges(new String[0]);
      //Resets Free Options fields
      setDefaultFreeOptionsFields();
      //Resets Fixed Options fields
      setNumberSelections("0");
      setNumericalSpan("1");
    } else {
      //Resets RootFacet.facetFormHandler.facetDisplayMethod value
      if (mSelectionOption == null) {
        setFacetDisplayMethod(DISPLAY_METHOD_ONE_SELECTION);
      } else {
        setFacetDisplayMethod(DISPLAY_METHOD_RANGES);

        //Resets specified and excluded values
        mSpecifiedFacetValue = EMPTY_VALUES;
        mExcludedFacetValue = EMPTY_VALUES;

        if (mSelectionOption.equals("free")) {
          //Sets fields not used to default values so no stale values will be left behind.
          setNumberSelections("0");
          setNumericalSpan("1");
          setSpecifiedFacetRanges(new String[0]);
        } else if (mSelectionOption.equals("fixed")) {
          //Resets range fields
          setSpecifiedFacetRanges(new String[0]);
          //Sets Free Options fields to the default values
          setDefaultFreeOptionsFields();
        } else if (mSelectionOption.equals("explicit")) {
          // Range points are taken from the created facet rather than from the submitted form.
          setSpecifiedFacetRanges(pFacet.getFacetSpecifiedRanges().toArray(new String[pFacet.getFacetSpecifiedRanges().size()]));
          //Sets fields not used to default values so no stale values will be left behind.
          setNumberSelections("0");
          setNumericalSpan("1");
          //Sets Free Options fields to the default values
          setDefaultFreeOptionsFields();
        }
      }
    }
  }

  //-------------------------------------
  // Private methods
  //-------------------------------------
  /**
   * @param pFacetId the facet id
   * @return return id of facet that is next in the level
   * @throws ItemNotFoundException if the facet object was not found
   */
  private String getNextFacetIdInCurrentLevel(String pFacetId)
      throws ItemNotFoundException {
    // Returned unchanged when the facet is last among its siblings or is not found among them.
    String result = "";

    final Facet currentFacet = getRefinementConfigService().findFacetById(pFacetId);
    final BaseFacet parentFacet = currentFacet.getParentBaseFacet();
    // copy the children of the parent into a list
    Collection<Facet> allChilds = parentFacet.getChildFacets();

    // The copy is not sorted; "next" follows the iteration order of the parent's child collection.
    ArrayList<Facet> sortedChilds = new ArrayList<Facet>();
    sortedChilds.addAll(allChilds);

    Iterator it = sortedChilds.iterator();

    while (it.hasNext()) {
      // The element after the match is taken only if one exists; the loop stops at the first
      // match.
      if (pFacetId.equals(((Facet)it.next()).getId())) {
        if (it.hasNext()) {
          final Facet nextFacet = (Facet) it.next();
          result = nextFacet.getId();
        }

        break;
      }
    }

    return result;
  }

  /**
   * reset all fields.
   */
  private void clearAllFields()
  {
    // Resets only the fields listed here. mBaseFacetId, the specified and excluded values,
    // sorting, display method and case sensitivity keep whatever values they already had.
    this.mFilterActive = true;
    this.mFacetId = null;  // id for editing
    this.mFacetName = null;  // name of the facet
    this.mFacetProperty = null;  // property of the facet
    this.mFacetPropertyType = PropertyTypeEnum.STRING.toString();  // default property type is set to STRING
    
    this.mMaxNumberSelections = "0"; // max number of facet/criteria/selection (^pick one)  (free only)
    this.mMinFacetProperty = "0"; // min number of facet properties in a range (variable but common for all ranges) (free and explicit only)
    this.mMinNumericalSpan = "1"; // min numerical span of a range (free and explicit only)
    this.mRoundSelection = "0"; // when user selects something like price > $34, round it up to $40 (free and explicit only)
    this.mNumberSelections = "0"; // number of facet/criteria/selection (^pick one) (fixed only)
    this.mNumericalSpan = "1"; // numerical span of one facet (latitude, longitude, date, number, price, ...) (fixed only)
    this.mSelectionOption = null;

    this.mAddRangePoint = null;

    this.mFacetDecimalPrecision = "2";
    this.mEvaluationLevels = "1";
    this.mMappedData = null;
    this.mParentSelection = null;

    this.mSpecifiedFacetRanges = new String[0];
  }
  /**
   * Get property type.
   *
   * @return returns all MetaProperty types
   */
  public String[] getPropertyTypes() {
    // A new editor is built on each call, so the tag list is not cached.
    return new FacetPropertyTypeEditor().getTags();
  }


  /**
   * @param pRangePointRefreshUrl the URL to redirect to when range point data is refreshed
   */
  public void setRangePointRefreshUrl(final String pRangePointRefreshUrl) {
    mRangePointRefreshUrl = pRangePointRefreshUrl;
  }


  /**
   * @return the URL to redirect to when range point data is refreshed
   */
  public String getRangePointRefreshUrl() {
    return mRangePointRefreshUrl;
  }


  /**
   * @param pDeleteRangePointIndex the index of the facet range point to delete
   */
  public void setDeleteRangePointIndex(final int pDeleteRangePointIndex) {
    mDeleteRangePointIndex = pDeleteRangePointIndex;
  }


  /**
   * @return the index of the facet range point to delete
   */
  public int getDeleteRangePointIndex() {
    return mDeleteRangePointIndex;
  }


  /**
   * @param pRangePoint the new facet range point to add
   */
  public void setRangePoint(final String pRangePoint) {
    mRangePoint = pRangePoint;
  }


  /**
   * @return the new facet range point that needs to be added
   */
  public String getRangePoint() {
    return mRangePoint;
  }


  /**
   * @return the metatag data to be used to create a new range point form data field.
   */
  public MetaPropertyValue getRangePointMetaTag() {
    // The empty value gives the JSP a blank field for entering a new range point.
    return new MetaPropertyValue(mFacetProperty, mFacetPropertyType, "");
  }

  /**
   * Handler to add a new range point to a facet AJAX wise.
   *
   * @param pRequest - HTTP Request.
   * @param pResponse - HTTP Response.
   * @return false - no warning message.
   * @throws IOException - exception for the response write.
   * @throws ServletException -  exception for the request.
   */
  public boolean handleAddRangePoint(final DynamoHttpServletRequest pRequest,
                                     final DynamoHttpServletResponse pResponse) throws IOException, ServletException {
    // RangePointSorter is an inner class and reads the handler's current mFacetPropertyType. Its
    // order is only consistent with the array while the property type stays the same as when the
    // points were sorted.
    RangePointSorter rps =  new RangePointSorter();
    // binarySearch gives a defined answer only if the array is already sorted by this same
    // comparator; every successful add re-sorts it. A point that compares equal to an existing one
    // is not added. For an integer facet, "10.0" is skipped when "10" is present.
    if (Arrays.binarySearch(mSpecifiedFacetRanges, mRangePoint, rps) < 0) {
      final String[] current = mSpecifiedFacetRanges;
      mSpecifiedFacetRanges = new String[mSpecifiedFacetRanges.length + 1];
      System.arraycopy(current, 0, mSpecifiedFacetRanges, 0, current.length);
      mSpecifiedFacetRanges[current.length] = mRangePoint;

      // Validation runs with the new point already in the array, so the validator sees the list as
      // it would be saved. On failure the previous array is restored, which keeps it sorted for
      // the next binarySearch.
      if (validateField("specifiedFacetRanges", pRequest, pResponse)) {
        Arrays.sort(mSpecifiedFacetRanges, rps);
      } else {
        mSpecifiedFacetRanges = current;
      }
    }
    // The refresh is issued even when the point was a duplicate or failed validation, so the
    // fragment always shows the current points.
    redirectOrForward(pRequest, pResponse, mRangePointRefreshUrl, false);
    return false;
  }

  /**
   * Handler to delete a range point on facet range page.
   * @param pRequest - HTTP request.
   * @param pResponse  - HTTP response.
   * @return false. no problem with the delete point.
   * @throws IOException  - IO Exception.
   * @throws ServletException - Servlet exception.
   */
  public boolean handleDeleteRangePoint(final DynamoHttpServletRequest pRequest,
                                        final DynamoHttpServletResponse pResponse) throws IOException, ServletException {

    // An index outside the array leaves the points unchanged. For {"a", "b", "c"} with index 1,
    // "a" is copied first, then "c" shifted down, giving {"a", "c"}.
    if(mDeleteRangePointIndex >= 0 && mDeleteRangePointIndex < mSpecifiedFacetRanges.length) {
      String[] oldRanges = mSpecifiedFacetRanges;
      mSpecifiedFacetRanges = new String[mSpecifiedFacetRanges.length - 1];
      System.arraycopy(oldRanges, 0, mSpecifiedFacetRanges, 0, mDeleteRangePointIndex);
      // The second copy length is the new length minus the index; with 2 and 1 that moves one
      // element.
      System.arraycopy(oldRanges,  mDeleteRangePointIndex + 1, mSpecifiedFacetRanges,  mDeleteRangePointIndex,
                mSpecifiedFacetRanges.length -  mDeleteRangePointIndex);
    }

    redirectOrForward(pRequest, pResponse, mRangePointRefreshUrl, false);
    return false;
  }


  /**
   * Form action method to do nothing.
   *
   * @param pRequest  - request.
   * @param pResponse - response.
   * @return does no page navigation - after the AJAX refresh.
   * @throws IOException - IO exception.
   * @throws ServletException - Servlet exception.
   */
  public boolean handleSortRangePoints(final DynamoHttpServletRequest pRequest,
                                       final DynamoHttpServletResponse pResponse) throws IOException, ServletException {
    // No sorting happens here; the array is already sorted on each successful add, so a refresh is
    // enough.
    redirectOrForward(pRequest, pResponse, mRangePointRefreshUrl, false);
    return false;
  }

/**
   * Sorts the range points.
   */
  private class RangePointSorter implements Comparator<String> {

    /**
     * The revision string.
     */
    @SuppressWarnings({"hiding", "PMD.UnusedPrivateField", "unused"})
    public static final String CLASS_VERSION =
        "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/workbenchui/formhandlers/FacetFormHandler.java#2 $" +
            "$Change: 768601 $";

    /**
     * @param pO1 range point 1
     * @param pO2 range point 2
     * @return the comparison of two strings.
     */
    @Override
    public int compare(final String pO1, final String pO2) {
      if (FacetPropertyType.getBoolean().toString().equals(mFacetPropertyType)) {
        return asBoolean(pO1) - asBoolean(pO2);
      }

      if (FacetPropertyType.getFloat().toString().equals(mFacetPropertyType) ||
              FacetPropertyType.getInteger().toString().equals(mFacetPropertyType)) {
        try {
          // Compares the parsed numbers rather than the text, so "2" sorts before "10", while
          // string order would put "10" first. A "NaN" operand makes the difference NaN, which is
          // neither above nor below zero and so yields 0.
          final double v = Double.valueOf(pO1) - Double.valueOf(pO2);
          return v > 0.0 ? 1 : ((v < 0) ? -1 : 0);
        } catch (NumberFormatException nfe) {
          // Cannot be converted to number; use string comparison
        }

      } else if(FacetPropertyType.getDate().toString().equals(mFacetPropertyType)) {


      }

        // Values of all other types, and numeric values that do not parse, are ordered as
        // case-sensitive strings.
        return SimpleStringComparator.CASE_SENSITIVE.compare(pO1, pO2);

    }

    /**
     * @param pValue the string value
     * @return a boolean interpretation of the string value
     */
    private int asBoolean(final String pValue) {
      // "1" or "true" in any letter case gives 1; anything else, null included, gives 0, so "yes"
      // and "false" compare equal.
      return (pValue != null && ("1".equals(pValue) || "true".equalsIgnoreCase(pValue))) ? 1 : 0;
    }
  }
}
