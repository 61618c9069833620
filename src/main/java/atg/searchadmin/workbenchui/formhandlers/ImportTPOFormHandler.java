package atg.searchadmin.workbenchui.formhandlers;

import atg.dtm.TransactionDemarcationException;
import atg.repository.search.indexing.XMLWriterException;
import atg.searchadmin.adminui.formhandlers.SearchAdminFormHandler;
import atg.searchadmin.adminui.validator.ItemInfoBean;
import atg.searchadmin.beans.RepositoryItemType;
import atg.searchadmin.repository.beans.tpo.TextProcessingOptionsSet;
import atg.searchadmin.repository.service.exception.DuplicateItemNameException;
import atg.searchadmin.repository.service.exception.ImportFileFormatException;
import atg.searchadmin.repository.service.exception.ImportFilePathException;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;
import atg.servlet.UploadedFile;

import java.io.IOException;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.ServletRequest;

/**
 * This form handler provides means for importing Text Processing Options Set.
 */
public class ImportTPOFormHandler extends SearchAdminFormHandler {
	public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/workbenchui/formhandlers/ImportTPOFormHandler.java#2 $$Change: 768601 $";

	//---------------------------------------------------------------------------
	//-- properties
	//---------------------------------------------------------------------------
	private final static String LEVEL_PARAMETER_NAME = "level";
	private String mTpoName;
	private UploadedFile mTPOFile;

	/**
	 * 1 imports the text processing options set for content, 0 for query
	 */
	private int mType;
	
	/**
	 * @return type
	 */
	public int getType() {
		return mType;
	}

	/**
	 * @param pType type
	 */
	public void setType(int pType) {
		this.mType = pType;
	}
	
	/**
	 * @return file of the set to import
	 */
	public UploadedFile getTPOFile() {
		return mTPOFile;
	}

	/**
	 * Set the file of the set to import.
	 * @param pTPOFile the set to import
	 */
	public void setTPOFile(UploadedFile pTPOFile) {
		this.mTPOFile = pTPOFile;
	}

	/**
	 * @return The name of the new set.
	 */
	public String getTpoName() {
		return mTpoName;
	}

	/**
	 * @param pTpoName The name to pass to this set.
	 */
	public void setTpoName(String pTpoName) {
		this.mTpoName = pTpoName;
	}

	//---------------------------------------------------------------------------
	//-- public methods
	//---------------------------------------------------------------------------

	/**
	 * Import Text Processing Options Set and fetch result related messages.
	 * @param pRequest
	 * @param pResponse
	 * @return false 
	 * @throws ServletException
	 * @throws IOException
	 * @throws XMLWriterException
	 * @throws TransactionDemarcationException
	 */
	public boolean handleImport(DynamoHttpServletRequest pRequest,
			DynamoHttpServletResponse pResponse) throws ServletException,
			IOException, XMLWriterException, TransactionDemarcationException {
		if (!validate(pRequest, pResponse)) {
			errorRedirectOrForward(pRequest, pResponse, getErrorURL());
			return false;
		}
		// A null upload and an empty file name both count as "no file chosen". No import is
		// attempted in that case.
		if (mTPOFile == null || mTPOFile.getFilename().length() == 0) {
         String filePathResourceBundleValue = getMessageResources(pRequest).getMessageFromBundle(getUserLocale(), "error_field.filepath");
			getMessages(pRequest).addErrorMessage("error_message.required.string.not.provided", filePathResourceBundleValue);
			errorRedirectOrForward(pRequest, pResponse, getErrorURL());
			return false;
		}
		try {
			// Unlike the other imports, no description is passed. mType goes in as the level: 1
			// for content, 0 for query.
			final TextProcessingOptionsSet _set = getTextProcessingOptionsService()
					.importTextProcessingOptionSet(mTPOFile.getInputStream(),
							mTPOFile.getFilename(), getTpoName(), getType());
			// The type string comes from the level of the imported set. The index and navigation
			// flag are fixed values.
			ItemInfoBean itemInfoBean = new ItemInfoBean(_set.getId(),
                                                      _set.getLevel().toString(), _set.getName(),
                                                      _set.getDescription(),
                                                      0 /* there is no index of tpo */,
                                                      false /* there is no navigation in tpo lists alone */);
			// The message shows the name of the imported set: the form's, else the one in the file.
			getMessages(pRequest).addConfirmImportedMessage("confirm_object.tpo_set", _set.getName(), itemInfoBean);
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
			// Any other runtime failure is shown as a format error for a TPOSet. mTPOFile is
			// non-null here because of the earlier check.
			getMessages(pRequest).addErrorImportMessage(
					new ImportFileFormatException(null, RepositoryItemType.TPOSet, rex, mTPOFile.getFilename()));
			errorRedirectOrForward(pRequest, pResponse, getErrorURL());
		}
		// Every path has already redirected or forwarded, so false ends form processing.
		return false;
	}

	@Override
    public void initialize(ServletRequest pRequest, Map<String, Object> pParams) {
		// pParams must hold a String under "level". Only the exact, case-sensitive value "content"
		// gives 1. Any other value, such as "Content" or "query", gives 0. This overwrites any
		// type set earlier through setType.
		String level = (String)pParams.get(LEVEL_PARAMETER_NAME);
		mType =  (level.equals("content")) ? 1 : 0;
	}
}
