/*
 * Imports a facet set from an uploaded file through the refinement configuration service.
 * handleImport runs validate, then requires a file with a non-empty name, then imports it. It
 * reports the result as a confirmation or an import error message and then redirects. The name,
 * description and file come from the form as bean properties, and every completed path returns
 * false.
 */
package atg.searchadmin.workbenchui.formhandlers;

import atg.searchadmin.adminui.formhandlers.SearchAdminFormHandler;
import atg.searchadmin.adminui.validator.ItemInfoBean;
import atg.searchadmin.beans.RepositoryItemType;
import atg.searchadmin.repository.beans.facets.FacetSet;
import atg.searchadmin.repository.service.exception.DuplicateItemNameException;
import atg.searchadmin.repository.service.exception.ImportFileFormatException;
import atg.searchadmin.repository.service.exception.ImportFilePathException;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;
import atg.servlet.UploadedFile;

import java.io.IOException;

import javax.ejb.CreateException;
import javax.servlet.ServletException;

/**
 * Import facet set from file
 */
public class ImportFacetSetFormHandler extends SearchAdminFormHandler {

  public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/workbenchui/formhandlers/ImportFacetSetFormHandler.java#2 $$Change: 768601 $";

  //---------------------------------------------------------------------------
  //--------------- properties
  //---------------------------------------------------------------------------

  private String mFacetSetName;
  /**
   * Description passed to the import along with the name. It stays null if the form never sets it.
   */
  private String mFacetSetDescription;
  /**
   * Uploaded facet set file. handleImport will not import while it is null or has an empty file
   * name.
   */
  private UploadedFile mFacetSetFile;

  /**
   * @return facet set file
   */
  public UploadedFile getFacetSetFile() {
    return mFacetSetFile;
  }

  /**
   * @return facet set name
   */
  public String getFacetSetName() {
    return mFacetSetName;
  }

  /**
   * @param pFacetSetFile the uploaded facet set file
   */
  public void setFacetSetFile(UploadedFile pFacetSetFile) {
    mFacetSetFile = pFacetSetFile;
  }

  /**
   * @param pFacetSetName set the name of the facet set
   */
  public void setFacetSetName(String pFacetSetName) {
    mFacetSetName = pFacetSetName;
  }


  /**
   * @param pFacetSetDescription set the description of the facet set
   */
  public void setFacetSetDescription(String pFacetSetDescription) {
    mFacetSetDescription = pFacetSetDescription;
  }

  /**
   * @return facet set description
   */
  public String getFacetSetDescription() {
    return mFacetSetDescription;
  }

  //---------------------------------------------------------------------------
  //--------------- public methods
  //---------------------------------------------------------------------------

  /**
   * Import facet set and fetch result related messages.
   *
   * @param pRequest  the servlet's request
   * @param pResponse the servlet's response
   * @return false value
   * @throws ServletException
   * @throws IOException
   * @throws CreateException
   */
  public boolean handleImport(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse) throws ServletException, IOException, CreateException {
    // If validation fails, the handler goes straight to the error URL and does not look at the
    // file at all.
    if (!validate(pRequest, pResponse)) {
      errorRedirectOrForward(pRequest, pResponse, getErrorURL());
      return false;
    }

    // With no usable upload, a required-field error for the file path label is added in the user's
    // locale and the handler stops before calling the service.
    if (mFacetSetFile == null || mFacetSetFile.getFilename().length() == 0) {
      String filePathResourceBundleValue = getMessageResources(pRequest).getMessageFromBundle(getUserLocale(), "error_field.filepath");
      getMessages(pRequest).addErrorMessage("error_message.required.string.not.provided", filePathResourceBundleValue);
      errorRedirectOrForward(pRequest, pResponse, getErrorURL());
      return false;
    }

    try {
      // The stream and original file name go to the service together with the form's name and
      // description. The returned facet set supplies the data for the confirmation.
      final FacetSet _facetSet = getRefinementConfigService()
        .importFacetSet(mFacetSetFile.getInputStream(),
          mFacetSetFile.getFilename(),
          mFacetSetName,
          mFacetSetDescription);
      // The type shown is the imported set's base facet type. The child flag is true only when the
      // set holds one or more child facets.
      ItemInfoBean itemInfoBean = new ItemInfoBean(_facetSet.getId(),
                                                   _facetSet.getBaseFacetType().toString(),
                                                   _facetSet.getName(),
                                                   _facetSet.getDescription(),
                                                   0 /* there is no index for facets */,
                                                   _facetSet.getChildFacets().size() > 0);
      // The confirmation uses the name from the form rather than the name read back from the
      // imported set.
      getMessages(pRequest).addConfirmImportedMessage("confirm_object.facet_set", mFacetSetName, itemInfoBean);
      redirectOrForward(pRequest, pResponse, getSuccessURL());
    } catch (DuplicateItemNameException dex) {
      // Each of the three known import failures becomes an import error message and is sent to the
      // error URL. The method still ends by returning false.
      getMessages(pRequest).addErrorImportMessage(dex);
      errorRedirectOrForward(pRequest, pResponse, getErrorURL());
    } catch (ImportFileFormatException iex) {
      getMessages(pRequest).addErrorImportMessage(iex);
      errorRedirectOrForward(pRequest, pResponse, getErrorURL());
    } catch (ImportFilePathException e) {
      getMessages(pRequest).addErrorImportMessage(e);
      errorRedirectOrForward(pRequest, pResponse, getErrorURL());
    } catch (RuntimeException rex) {
      // Runtime failures are not logged here. They are wrapped as a facet set format error with
      // the uploaded file name, so the user sees an import message and the exception does not
      // propagate.
      getMessages(pRequest).addErrorImportMessage(
        new ImportFileFormatException(null, RepositoryItemType.FacetSet, rex, mFacetSetFile.getFilename()));
      errorRedirectOrForward(pRequest, pResponse, getErrorURL());
    }
    // Shared by the success path and every caught failure, after the redirect or forward above.
    return false;
  }
}
