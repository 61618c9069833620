/*
 * Imports a term weight set from an uploaded file through the term weights service. handleImport
 * validates the form, requires an uploaded file with a non-empty name, and imports it with the
 * form's name and description. It then adds a confirmation or an import error message and
 * redirects. The summary for the confirmation uses a fixed type string, index 0, and no children.
 */
package atg.searchadmin.workbenchui.formhandlers;

import atg.searchadmin.adminui.validator.ItemInfoBean;
import atg.searchadmin.beans.RepositoryItemType;
import atg.searchadmin.repository.beans.termweights.TermWeightSet;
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
 * Import term weight from file
 */
public class ImportTermWeightSetFormHandler extends TermWeightsBaseHandler {
  public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/workbenchui/formhandlers/ImportTermWeightSetFormHandler.java#2 $$Change: 768601 $";

  /**
   * Name for the imported set. It is passed to the service and repeated in the confirmation
   * message.
   */
  private String mTermWeightName;
  private String mTermWeightDescription;
  /**
   * Uploaded term weight file, required by handleImport.
   */
  private UploadedFile mTermWeightFile;


  /**
   * @return String
   * @beaninfo description: Term weight description
   */
  public String getTermWeightDescription() {
    return mTermWeightDescription;
  }

  /**
   * @return TermWeightFile
   * @beaninfo description: Imported file
   */
  public UploadedFile getTermWeightFile() {
    return mTermWeightFile;
  }

  /**
   * @return String
   * @beaninfo description: Term weight name
   */
  public String getTermWeightName() {
    return mTermWeightName;
  }

  /**
   * @param pTermWeightDescription
   * @beaninfo description: Term weight description
   */
  public void setTermWeightDescription(String pTermWeightDescription) {
    mTermWeightDescription = pTermWeightDescription;
  }

  /**
   * @param pTermWeightFile
   * @beaninfo description: Imported file
   */
  public void setTermWeightFile(UploadedFile pTermWeightFile) {
    mTermWeightFile = pTermWeightFile;
  }

  /**
   * @param pTermWeightName
   * @beaninfo description: Term weight name
   */
  public void setTermWeightName(String pTermWeightName) {
    mTermWeightName = pTermWeightName;
  }

  /**
   * Import of Termweight file.
   *
   * @param pRequest  the servlet's request
   * @param pResponse the servlet's response
   * @return false value
   * @throws ServletException
   * @throws IOException
   * @throws CreateException
   */
  public boolean handleImport(DynamoHttpServletRequest pRequest,
                              DynamoHttpServletResponse pResponse) throws ServletException, IOException, CreateException {

    // If validation fails, the handler sends the user to the error URL before it checks the file.
    if (!validate(pRequest, pResponse)) {
      errorRedirectOrForward(pRequest, pResponse, getErrorURL());
      return false;
    }
    // A null upload or an empty file name produces a required-field error for the file path label
    // in the user's locale, and no import is attempted.
    if (mTermWeightFile == null || mTermWeightFile.getFilename().length() == 0) {
      String filePathResourceBundleValue = getMessageResources(pRequest).getMessageFromBundle(getUserLocale(), "error_field.filepath");
      getMessages(pRequest).addErrorMessage("error_message.required.string.not.provided", filePathResourceBundleValue);
      errorRedirectOrForward(pRequest, pResponse, getErrorURL());
      return false;
    }
    try {
      // The service gets the uploaded stream, the original file name and the form's name and
      // description. It returns the stored set.
      final TermWeightSet _termWeightSet = getTermWeightsService()
        .importTermWeightSet(mTermWeightFile.getInputStream(),
          mTermWeightFile.getFilename(),
          mTermWeightName,
          mTermWeightDescription);

      // The type here is the literal "termWeightSet" and the child flag is fixed at false. Only
      // the id, name and description come from the imported set.
      ItemInfoBean itemInfoBean = new ItemInfoBean(_termWeightSet.getId(), 
                                                   "termWeightSet", 
                                                   _termWeightSet.getName(), 
                                                   _termWeightSet.getDescription(), 
                                                   0, 
                                                   false);
      
      // The confirmation shows the name typed into the form, not the name stored on the returned
      // set.
      getMessages(pRequest).addConfirmImportedMessage("confirm_object.term_weigh_set", mTermWeightName, itemInfoBean);
      redirectOrForward(pRequest, pResponse, getSuccessURL());
      // Returning inside the try skips the catch blocks and the final return; the result is the
      // same false.
      return false;
    } catch (DuplicateItemNameException e) {
      // A duplicate name, a bad format or a bad file path is reported as an import error message,
      // followed by the error redirect.
      getMessages(pRequest).addErrorImportMessage(e);
      errorRedirectOrForward(pRequest, pResponse, getErrorURL());
    } catch (ImportFileFormatException iex) {
      getMessages(pRequest).addErrorImportMessage(iex);
      errorRedirectOrForward(pRequest, pResponse, getErrorURL());
    } catch (ImportFilePathException imex) {
      getMessages(pRequest).addErrorImportMessage(imex);
      errorRedirectOrForward(pRequest, pResponse, getErrorURL());
    } catch (RuntimeException rex) {
      // Any other runtime failure is reported, without logging, as a term weight set format error
      // that carries the uploaded file name. The file is known to be non-null at this point.
      getMessages(pRequest).addErrorImportMessage(new ImportFileFormatException(null,
        RepositoryItemType.TermWeightSet,
        rex, mTermWeightFile.getFilename()));
      errorRedirectOrForward(pRequest, pResponse, getErrorURL());
    }
    // Reached only after one of the error redirects, because the success path has already
    // returned.
    return false;
  }
}
