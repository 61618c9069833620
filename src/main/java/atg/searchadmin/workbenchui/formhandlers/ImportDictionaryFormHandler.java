/*
 * Imports a term dictionary from an uploaded file. handleImport checks the form first, then passes
 * the file's stream and file name, with the name and description from the form, to the term
 * dictionary service. It turns the outcome into a confirmation or an error message and then
 * redirects. The name, description and file are bean properties filled from the form, and they are
 * read only after validate succeeds. Each path that finishes returns false, matching the redirect
 * or forward already sent.
 */
package atg.searchadmin.workbenchui.formhandlers;

import atg.searchadmin.adminui.validator.ItemInfoBean;
import atg.searchadmin.beans.RepositoryItemType;
import atg.searchadmin.repository.beans.dictionary.TermDictionary;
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
 * This form handler handles importing of term dictionaries from file.
 */
public class ImportDictionaryFormHandler extends TermDictionaryBaseHandler {
    public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/workbenchui/formhandlers/ImportDictionaryFormHandler.java#2 $$Change: 768601 $";

    /**
     * Name for the new dictionary; it is also the name shown in the confirmation message.
     */
    private String mDictionaryName;
    private String mDictionaryDescription;
    /**
     * Uploaded file that holds the dictionary. It is required: handleImport checks it before any
     * import starts.
     */
    private UploadedFile mDictionaryFile;


    /**
     * @return String
     * @beaninfo description: TermDictionary description
     */
    public String getDictionaryDescription() {
        return mDictionaryDescription;
    }

    /**
     * @return DictionaryFile
     * @beaninfo description: Imported file
     */
    public UploadedFile getDictionaryFile() {
        return mDictionaryFile;
    }

    /**
     * @return String
     * @beaninfo description: TermDictionary name
     */
    public String getDictionaryName() {
        return mDictionaryName;
    }

    /**
     * @param pDictionaryDescription
     * @beaninfo description: TermDictionary description
     */
    public void setDictionaryDescription(String pDictionaryDescription) {
        mDictionaryDescription = pDictionaryDescription;
    }

    /**
     * @param pDictionaryFile
     * @beaninfo description: Imported file
     */
    public void setDictionaryFile(UploadedFile pDictionaryFile) {
        mDictionaryFile = pDictionaryFile;
    }

    /**
     * @param pDictionaryName
     * @beaninfo description: TermDictionary name
     */
    public void setDictionaryName(String pDictionaryName) {
        mDictionaryName = pDictionaryName;
    }

    /**
     * Import of Dictionary file.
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

    // Form validation runs first. On failure the user is sent to the error URL with whatever
    // messages validate added, and nothing is imported.
    if (!validate(pRequest, pResponse)) {
      errorRedirectOrForward(pRequest, pResponse, getErrorURL());
      return false;
    }

    // A missing upload and an upload with an empty file name are treated the same way. The
    // required-field error names the file path field by its label in the user's locale, and the
    // import is never attempted.
    if (mDictionaryFile == null || mDictionaryFile.getFilename().length() == 0) {
      String filePathResourceBundleValue = getMessageResources(pRequest).getMessageFromBundle(getUserLocale(), "error_field.filepath");
      getMessages(pRequest).addErrorMessage("error_message.required.string.not.provided", filePathResourceBundleValue);
      errorRedirectOrForward(pRequest, pResponse, getErrorURL());
      return false;
    }

    try {

      // The service gets the uploaded stream and the original file name, plus the form's name and
      // description. The dictionary it returns is the source for the confirmation summary.
      final TermDictionary _dictionary = getTermDictionaryService()
        .importDictionary(mDictionaryFile.getInputStream(),
          mDictionaryFile.getFilename(),
          mDictionaryName,
          mDictionaryDescription);

      // The item summary takes the id, node type, name and description from the imported
      // dictionary and uses index 0. The last flag is true only when the dictionary has at least
      // one child: 3 children give true, none gives false.
      ItemInfoBean itemInfoBean = new ItemInfoBean(_dictionary.getId(),
                                                   _dictionary.getNodeType().toString(),
                                                   _dictionary.getName(),
                                                   _dictionary.getDescription(),
                                                   0, _dictionary.getChildren().size() > 0);

      // The confirmation names the dictionary by the name typed into the form, not by the name
      // read back from the imported item.
      getMessages(pRequest).addConfirmImportedMessage("confirm_object.term_dictionary",
                                                      mDictionaryName, itemInfoBean);
      redirectOrForward(pRequest, pResponse, getSuccessURL());

    } catch (DuplicateItemNameException dex) {
      // A duplicate name, a bad file format or a bad file path each become an import error
      // message, followed by the error redirect. The exception is not rethrown.
      getMessages(pRequest).addErrorImportMessage(dex);
      errorRedirectOrForward(pRequest, pResponse, getErrorURL());
    } catch (ImportFileFormatException iex) {
      getMessages(pRequest).addErrorImportMessage(iex);
      errorRedirectOrForward(pRequest, pResponse, getErrorURL());
    } catch (ImportFilePathException imex) {
      getMessages(pRequest).addErrorImportMessage(imex);
      errorRedirectOrForward(pRequest, pResponse, getErrorURL());
    } catch (RuntimeException rex) {
      // Any other runtime failure is logged when error logging is on. It is then reported as a
      // term dictionary format error that carries the uploaded file name. mDictionaryFile cannot
      // be null here, because the empty-upload check returned earlier.
      if (isLoggingError()) {
        logError(rex);
      }
      getMessages(pRequest).addErrorImportMessage(new ImportFileFormatException(null,
        RepositoryItemType.TermDictionary,
        rex, mDictionaryFile.getFilename()));
      errorRedirectOrForward(pRequest, pResponse, getErrorURL());
    }
    // Reached after either the success redirect or one of the error redirects.
    return false;
  }

}
