package atg.searchadmin.workbenchui.formhandlers;

import atg.dtm.TransactionDemarcationException;
import atg.searchadmin.adminui.formhandlers.SearchAdminFormHandler;
import atg.searchadmin.adminui.validator.ItemInfoBean;
import atg.searchadmin.beans.RepositoryItemType;
import atg.searchadmin.repository.beans.queryrule.QueryRuleSet;
import atg.searchadmin.repository.service.exception.DuplicateItemNameException;
import atg.searchadmin.repository.service.exception.ImportFileFormatException;
import atg.searchadmin.repository.service.exception.ImportFilePathException;
import atg.searchadmin.repository.service.exception.MissingRequiredPropertyException;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;
import atg.servlet.UploadedFile;

import java.io.IOException;

import javax.ejb.CreateException;
import javax.servlet.ServletException;

/**
 * Import Query Set from File Form Handler.
 */
public class ImportQuerySetFormHandler extends SearchAdminFormHandler {

  public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/workbenchui/formhandlers/ImportQuerySetFormHandler.java#2 $$Change: 768601 $";

  //---------------------------------------------------------------------------
  //---------- properties
  //---------------------------------------------------------------------------
  private String mFilePath;
  private String mQuerySetName;
  private String mQuerySetDescription;
  /**
   * This value is handed unchanged to importQueryRuleSet. It stays 0 when the form never sets it.
   */
  private int mEnableMacrosOption;
  private UploadedFile mQueryFile;

  /**
   * @return file path
   */
  public String getFilePath() {
    return mFilePath;
  }

  /**
   * @param pFilePath file path
   */
  public void setFilePath(final String pFilePath) {
    mFilePath = pFilePath;
  }

  /**
   * @return querySet name
   */
  public String getQuerySetName() {
    return mQuerySetName;
  }

  /**
   * @param pQuerySetName querySet name
   */
  public void setQuerySetName(final String pQuerySetName) {
    mQuerySetName = pQuerySetName;
  }

  /**
   * @return querySet description
   */
  public String getQuerySetDescription() {
    return mQuerySetDescription;
  }

  /**
   * @param pQuerySetDescription querySet description
   */
  public void setQuerySetDescription(final String pQuerySetDescription) {
    this.mQuerySetDescription = pQuerySetDescription;
  }

  /**
   * @return querySet enable macros option
   */
  public int getEnableMacrosOption() {
    return mEnableMacrosOption;
  }

  /**
   * @param pEnableMacrosOption querySet enabled macro option
   */
  public void setEnableMacrosOption(final int pEnableMacrosOption) {
    this.mEnableMacrosOption = pEnableMacrosOption;
  }


  /**
   * @return uploaded query set file
   */
  public UploadedFile getQueryFile() {
    return mQueryFile;
  }

  /**
   * @param pQueryFile the uploaded query set file
   */
  public void setQueryFile(final UploadedFile pQueryFile) {
    this.mQueryFile = pQueryFile;
  }

  //---------------------------------------------------------------------------
  //---------- public methods
  //---------------------------------------------------------------------------

  /**
   * Handles the Import button. Redirects to successURL.
   * Input variables(set through bean properties):
   * <br/>- querySetName
   * <br/>- querySetDescription
   * <br/>- queryFile ( file to parse - uploaded by <input type="file").
   * <br/>- enableMacrosOption
   * <br/>- errorURL
   * <br/>- successURL
   *
   * @param pRequest  the servlet's request
   * @param pResponse the servlet's response
   * @return false - you are always redirected to successURL or errorURL
   * @throws ServletException
   * @throws IOException
   * @throws TransactionDemarcationException
   * @throws CreateException
   * @throws MissingRequiredPropertyException
   */
  public boolean handleImport(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse) throws ServletException, IOException, TransactionDemarcationException, CreateException, MissingRequiredPropertyException {
    if (!validate(pRequest, pResponse)) {
      errorRedirectOrForward(pRequest, pResponse, getErrorURL());
      return false;
    }

    // A null upload and an empty file name both count as "no file chosen". No import is attempted
    // in that case.
    if (getQueryFile() == null || getQueryFile().getFilename().length() == 0) {
      String filePathResourceBundleValue = getMessageResources(pRequest).getMessageFromBundle(getUserLocale(), "error_field.filepath");
      getMessages(pRequest).addErrorMessage("error_message.required.string.not.provided", filePathResourceBundleValue);
      errorRedirectOrForward(pRequest, pResponse, getErrorURL());
      return false;
    }

    try {
      // The getters return the same values as the fields. MissingRequiredPropertyException and
      // other checked exceptions not caught below propagate out of this method.
      final QueryRuleSet _newQuerySet = getQueryRuleService()
        .importQueryRuleSet(mQueryFile.getInputStream(), mQueryFile.getFilename(),
          getQuerySetName(), getQuerySetDescription(), getEnableMacrosOption());
      // Name and description in the bean come from the form, not from the returned set. The index
      // is looked up by name after the import, so it depends on the set already being stored under
      // getQuerySetName(). The last flag is true only when at least one child group exists.
      ItemInfoBean itemInfoBean = new ItemInfoBean(_newQuerySet.getId(),
                                                   _newQuerySet.getNodeType().toString(),
                                                   getQuerySetName(),
                                                   getQuerySetDescription(),
                                                   CustomizationItemHelper.getQuerySetIndex(getQueryRuleService(), getQuerySetName()),
                                                   _newQuerySet.getChildQueryRuleGroups().size() > 0);
      // The message shows the name entered in the form.
      getMessages(pRequest).addConfirmImportedMessage("confirm_object.query_rule_set", getQuerySetName(), itemInfoBean);
      redirectOrForward(pRequest, pResponse, getSuccessURL());
    } catch (DuplicateItemNameException dex) {
      getMessages(pRequest).addErrorImportMessage(dex);
      errorRedirectOrForward(pRequest, pResponse, getErrorURL());
    } catch (ImportFilePathException e) {
      getMessages(pRequest).addErrorImportMessage(e);
      errorRedirectOrForward(pRequest, pResponse, getErrorURL());
    } catch (ImportFileFormatException e) {
      getMessages(pRequest).addErrorImportMessage(e);
      errorRedirectOrForward(pRequest, pResponse, getErrorURL());
    } catch (RuntimeException rex) {
      // Any other runtime failure is shown as a format error for a QueryRuleSet. mQueryFile is
      // non-null here because of the earlier check.
      getMessages(pRequest).addErrorImportMessage(new ImportFileFormatException(null, RepositoryItemType.QueryRuleSet, rex, mQueryFile.getFilename()));
      errorRedirectOrForward(pRequest, pResponse, getErrorURL());
    }
    // Every path has already redirected or forwarded, so false ends form processing.
    return false;
  }
}
