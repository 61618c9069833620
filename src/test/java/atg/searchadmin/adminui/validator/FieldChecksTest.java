/*
 * Runs the Validator on a small form handler and collects its field errors as "field: message"
 * texts. Each test starts a fresh validator with test messages and a test definition file, then
 * changes one or two fields of a form whose defaults pass. The tests cover blank required fields,
 * including a blank last row of a multi-valued field, the inclusive bounds of a number range, and
 * a comparison that is only checked while another field makes it apply.
 */
package atg.searchadmin.adminui.validator;

import static org.junit.Assert.assertEquals;

import atg.droplet.GenericFormHandler;
import atg.xml.XMLFile;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;

/**
 * The validator's field checks, run by the Validator component on a form handler.
 */
public class FieldChecksTest {

  /**
   * Its defaults pass every check, which aFilledFormPasses relies on; each other test changes only
   * the fields it checks.
   */
  public static class HostForm extends GenericFormHandler {
    private String mHostName = "host1";
    /**
     * Two folder rows with the last one blank, which passes, so the default form has no folder
     * error.
     */
    private String[] mFolders = {"/a", ""};
    private String mPort = "8080";
    private boolean mLimited;
    private String mMinEngines = "1";
    private String mMaxEngines = "2";

    public String getHostName() { return mHostName; }
    public void setHostName(String pHostName) { mHostName = pHostName; }
    public String[] getFolders() { return mFolders; }
    public void setFolders(String[] pFolders) { mFolders = pFolders; }
    public String getPort() { return mPort; }
    public void setPort(String pPort) { mPort = pPort; }
    public boolean isLimited() { return mLimited; }
    public void setLimited(boolean pLimited) { mLimited = pLimited; }
    public String getMinEngines() { return mMinEngines; }
    public void setMinEngines(String pMinEngines) { mMinEngines = pMinEngines; }
    public String getMaxEngines() { return mMaxEngines; }
    public void setMaxEngines(String pMaxEngines) { mMaxEngines = pMaxEngines; }
  }

  private Validator mValidator;
  private HostForm mForm;

  @Before
  public void startValidator() throws Exception {
    MessageResources resources = new MessageResources("atg.searchadmin.adminui.validator.TestMessages");
    mValidator = new Validator();
    mValidator.setMessageResources(resources);
    mValidator.setDefinitionFile(new XMLFile("/atg/searchadmin/adminui/validator/test-validation.xml", null));
    // Started only after the resources and the definition file are set.
    mValidator.doStartService();
    mForm = new HostForm();
    mForm.setAbsoluteName("/test/HostForm");
  }

  private List<String> validate() throws Exception {
    // A fresh Messages for each call, so errors from an earlier validate() in the same test do not
    // carry over.
    Messages messages = new Messages();
    messages.setValidator(mValidator);
    messages.setMessageResources(mValidator.getMessageResources());
    mValidator.validate(mForm, Locale.US, null, messages);
    List<String> errors = new ArrayList<String>();
    // Errors keep the order of the messages array, which the tests depend on when they compare by
    // index or as a list text.
    for (MessageBean message : messages.getMessagesArray())
      errors.add(message.getFieldName() + ": " + message.getMessage());
    return errors;
  }

  @Test
  public void aFilledFormPasses() throws Exception {
    assertEquals(new ArrayList<String>(), validate());
  }

  @Test
  public void requiredFieldsMustNotBeBlankButTheLastRowMayBe() throws Exception {
    mForm.setHostName("  ");
    // A whitespace-only host name counts as blank; among the folders the blank first row fails and
    // the blank last row passes, so two errors in all.
    mForm.setFolders(new String[] {"", "/b", ""});
    List<String> errors = validate();
    assertEquals(2, errors.size());
    assertEquals("hostName: Host name is required.", errors.get(0));
    assertEquals("folders: Folder is required.", errors.get(1));
  }

  @Test
  public void numbersMustLieInTheirRangeBoundsIncluded() throws Exception {
    // 65535 passes and 65536 fails, so the upper bound is included in the range.
    mForm.setPort("65535");
    assertEquals(0, validate().size());
    mForm.setPort("65536");
    assertEquals("[port: Port is out of range.]", validate().toString());
  }

  @Test
  public void aComparisonIsCheckedOnlyWhenItsDependencyHolds() throws Exception {
    // A minimum of 5 above the maximum of 2 passes while limited is false; once limited is true it
    // fails, and a minimum of 2, equal to the maximum, passes again.
    mForm.setMinEngines("5");
    assertEquals(0, validate().size());
    mForm.setLimited(true);
    assertEquals("[minEngines: Too many engines.]", validate().toString());
    mForm.setMinEngines("2");
    assertEquals(0, validate().size());
  }
}
