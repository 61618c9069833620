package atg.searchadmin.workbenchui.formhandlers;

import atg.dtm.TransactionDemarcationException;
import atg.searchadmin.adminui.formhandlers.SearchAdminFormHandler;
import atg.searchadmin.adminui.validator.ItemInfoBean;
import atg.searchadmin.beans.RepositoryItemType;
import atg.searchadmin.repository.beans.TopicSet;
import atg.searchadmin.repository.service.exception.DuplicateItemNameException;
import atg.searchadmin.repository.service.exception.DuplicateTopicException;
import atg.searchadmin.repository.service.exception.DuplicateTopicIdException;
import atg.searchadmin.repository.service.exception.DuplicateTopicSetException;
import atg.searchadmin.repository.service.exception.ImportFileFormatException;
import atg.searchadmin.repository.service.exception.ImportFilePathException;
import atg.searchadmin.repository.service.exception.InvalidPathTopicException;
import atg.searchadmin.repository.service.exception.ItemNotFoundException;
import atg.searchadmin.repository.service.exception.MissingRequiredPropertyException;
import atg.searchadmin.repository.service.exception.TopicIdNotFoundException;
import atg.searchadmin.repository.service.exception.TopicNotFoundException;
import atg.searchadmin.repository.service.exception.TopicSetIdNotFoundException;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;
import atg.servlet.UploadedFile;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.RemoveException;
import javax.servlet.ServletException;

import org.xml.sax.SAXException;

/**
 * This form handler handle the import action.
 */
public class ImportTopicSetFormHandler extends SearchAdminFormHandler {

  /** Class version string. */
  public static final String CLASS_VERSION =
    "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/"
    + "searchadmin/workbenchui/formhandlers/ImportTopicSetFormHandler.java#2 $$Change: 768601 $";

  private static final String SLASH_STRING = "/";

  /** The file path. */
  private String mFilePath;

  /** The topic set name. */
  private String mTopicSetName;

  /** The topic set description. */
  private String mTopicSetDescription;

  /**
   * Specifies if the macros should be enabled when the import is done.
   *
   * @beaninfo description: Set the flag that indicate if the macros will be
   * enabled.
   */
  private int mEnableMacrosOption;

  /** The topic file. */
  private UploadedFile mTopicFile;

  /** The importTopicIds option info. */
  private boolean mImportTopicIds = true;

  /**
   * Gets the file path.
   *
   * @return the file path
   */
  public String getFilePath() {
    return mFilePath;
  }

  /**
   * Sets the file path.
   *
   * @param pFilePath
   *          the new file path
   */
  public void setFilePath(String pFilePath) {
    mFilePath = pFilePath;
  }

  /**
   * Gets the topic set name.
   *
   * @return the topic set name
   */
  public String getTopicSetName() {
    return mTopicSetName;
  }

  /**
   * Gets the importTopicIds info.
   *
   * @return the importTopicIds info.
   */
  public boolean isImportTopicIds() {
  
    return mImportTopicIds;
  }

  /**
   * Sets the topic set name.
   *
   * @param pTopicSetName
   *          the new topic set name
   */
  public void setTopicSetName(String pTopicSetName) {
    mTopicSetName = pTopicSetName;
  }

  /**
   * Gets the topic set description.
   *
   * @return the topic set description
   */
  public String getTopicSetDescription() {
    return mTopicSetDescription;
  }

  /**
   * Sets the topic set description.
   *
   * @param pTopicSetDescription
   *          the new topic set description
   */
  public void setTopicSetDescription(String pTopicSetDescription) {
    mTopicSetDescription = pTopicSetDescription;
  }

  /**
   * Gets the enable macros option.
   *
   * @return the enable macros option
   */
  public int getEnableMacrosOption() {
    return mEnableMacrosOption;
  }

  /**
   * Sets the enable macros option.
   *
   * @param pEnableMacrosOption
   *          the new enable macros option
   */
  public void setEnableMacrosOption(int pEnableMacrosOption) {
    mEnableMacrosOption = pEnableMacrosOption;
  }

  /**
   * Gets the topic file.
   *
   * @return the topic file
   */
  public UploadedFile getTopicFile() {
    return mTopicFile;
  }

  /**
   * Sets the topic file.
   *
   * @param pTopicFile
   *          the new topic file
   */
  public void setTopicFile(UploadedFile pTopicFile) {
    mTopicFile = pTopicFile;
  }

  /**
   * Sets the importTopicIds info.
   *
   * @param pImportTopicIds
   *          The importTopicIds info to set.
   */
  public void setImportTopicIds(boolean pImportTopicIds) {
    mImportTopicIds = pImportTopicIds;
  }

  /**
   * Import the topic set.
   *
   * @param pRequest
   *          the servlet's request
   * @param pResponse
   *          the servlet's response
   * @return false
   * @throws ServletException
   * @throws IOException
   * @throws CreateException
   * @throws TransactionDemarcationException
   * @throws MissingRequiredPropertyException
   * @throws TopicIdNotFoundException
   * @throws TopicNotFoundException
   * @throws EJBException
   * @throws RemoveException
   * @throws DuplicateTopicSetException
   */
  public boolean handleImport(DynamoHttpServletRequest pRequest,
                              DynamoHttpServletResponse pResponse)
    throws ServletException, IOException, CreateException,
    TransactionDemarcationException, MissingRequiredPropertyException,
    TopicIdNotFoundException, TopicNotFoundException, EJBException,
    RemoveException, DuplicateTopicSetException {

    // Every path ends in a redirect or forward, so the method always returns false to stop further
    // processing of the request. Failed validation goes straight to the error URL.
    if (validate(pRequest, pResponse)) {

      // A null upload and an upload with an empty file name both take the else branch and are
      // reported as a missing file path.
      if (mTopicFile != null && mTopicFile.getFilename().length() != 0) {

        Reader buffer;
        try {
          // An InputStreamReader built without a charset decodes the upload with the platform
          // default charset.
          buffer = new InputStreamReader(mTopicFile.getInputStream());

          // Any exception caught below becomes an error message and a forward to the error URL.
          // The success redirect runs only when the import and the message steps all complete.
          TopicSet importedTopicSet =
            getCustomTopicService().importTopicSet(mTopicSetName,
                mTopicSetDescription, buffer, isImportTopicIds(),
                getEnableMacrosOption());

          // The last argument is true only when the imported set has at least one child topic.
          ItemInfoBean itemInfoBean =
            new ItemInfoBean(importedTopicSet.getId(),
                importedTopicSet.getNodeType().toString(),
                importedTopicSet.getName(),
                importedTopicSet.getDescription(), 0,
                importedTopicSet.getChildren().size() > 0);

          // The confirmation text uses the name from the form, while the bean carries the name
          // stored on the imported set.
          getMessages(pRequest)
            .addConfirmImportedMessage("confirm_object.topicset",
                mTopicSetName, itemInfoBean);

          redirectOrForward(pRequest, pResponse, getSuccessURL());
        } catch (DuplicateTopicIdException e) {
          getMessages(pRequest).addErrorMessage(
            "error_message.topic_id.in.use", e.getTopicId());
          // Signal to view the error messages.
          errorRedirectOrForward(pRequest, pResponse, getErrorURL());
        } catch (TopicSetIdNotFoundException e) {
          getMessages(pRequest)
            .addErrorImportMessage(new ItemNotFoundException(null,
                RepositoryItemType.TopicSet, e));

          // Signal to view the error messages.
          errorRedirectOrForward(pRequest, pResponse, getErrorURL());
        } catch (DuplicateTopicException e) {
          // Only the last segment of the duplicate topic's path is shown to the user.
          getMessages(pRequest)
            .addDuplicatedNameErrorMessage(RepositoryItemType.Topic,
                getTopicNameFromPath(e.getTopicPath()));

          // Signal to view the error messages.
          errorRedirectOrForward(pRequest, pResponse, getErrorURL());
        } catch (SAXException e) {
          getMessages(pRequest)
            .addErrorImportMessage(new ImportFileFormatException(null,
                RepositoryItemType.TopicSet, e, mTopicFile.getFilename()));

          // Signal to view the error messages.
          errorRedirectOrForward(pRequest, pResponse, getErrorURL());
        } catch (InvalidPathTopicException e) {
          getMessages(pRequest).addErrorMessage(
            "error_message.import.file.topic.name",
            mTopicFile.getFilename(), e.getTopic().getName());

          // Signal to view the error messages.
          errorRedirectOrForward(pRequest, pResponse, getErrorURL());
        } catch (IOException e) {
          getMessages(pRequest)
            .addErrorImportMessage(new ImportFilePathException(null,
                RepositoryItemType.TopicSet, e, mTopicFile.getFilename()));

          // Signal to view the error messages.
          errorRedirectOrForward(pRequest, pResponse, getErrorURL());
        } catch (DuplicateItemNameException e) {
          // A duplicate set name is reported with the name from the form.
          // DuplicateTopicSetException below produces the same message.
          getMessages(pRequest)
            .addDuplicatedNameErrorMessage(RepositoryItemType.TopicSet,
                getTopicSetName());

          // Signal to view the error messages.
          errorRedirectOrForward(pRequest, pResponse, getErrorURL());
        } catch (DuplicateTopicSetException e) {
          getMessages(pRequest)
            .addDuplicatedNameErrorMessage(RepositoryItemType.TopicSet,
                getTopicSetName());
          errorRedirectOrForward(pRequest, pResponse, getErrorURL());

        } catch (RuntimeException e) {
          // Any unchecked failure during the import is reported as a bad file format. That
          // includes EJBException, which extends RuntimeException.
          getMessages(pRequest).addErrorMessage(
              "error_message.import.file.format",
              RepositoryItemType.TopicSet, mTopicFile.getFilename());

          // Signal to view the error messages.
          errorRedirectOrForward(pRequest, pResponse, getErrorURL());
        }
      } else {
        // The field label is looked up in the user's locale and inserted into the generic
        // required-value message.
        String filePathResourceBundleValue =
          getMessageResources(pRequest).getMessageFromBundle(
            getUserLocale(), "error_field.filepath");
        getMessages(pRequest).addErrorMessage(
            "error_message.required.string.not.provided",
            filePathResourceBundleValue);

        // Signal to view the error messages.
        errorRedirectOrForward(pRequest, pResponse, getErrorURL());
      }

      return false;
    }
    errorRedirectOrForward(pRequest, pResponse, getErrorURL());

    return false;
  }

  /**
   * Splits the topic path according to "/".
   *
   * @param pTopicPath the topic path.
   * @return the topic name.
   */
  private String getTopicNameFromPath(String pTopicPath) {
    // Returns the segment after the last slash, or an empty string for null input. For example
    // "root/child/leaf" gives "leaf", and "root/child/" gives "child" because split drops trailing
    // empty strings. A path made only of slashes splits into an empty array, and the length check
    // then leaves the empty string.
    String name = "";
    if (pTopicPath != null) {
      String[] path = pTopicPath.split(SLASH_STRING);
      if (path != null && path.length > 0) {
        name = path[path.length - 1];

      }
    }
    return name;
  }

}
