/*
 * Form handler base for term dictionary management, giving its subclasses access to the term
 * dictionary service.
 */
package atg.searchadmin.workbenchui.formhandlers;

import atg.searchadmin.adminui.formhandlers.SearchAdminFormHandler;
import atg.searchadmin.repository.service.CustomizationsServiceFactory;
import atg.searchadmin.repository.service.TermDictionaryService;

/**
 * 
 * FormHandler base class used for term dictionary management.
 * 
 */
public class TermDictionaryBaseHandler extends SearchAdminFormHandler 
{
  // ********************
  // SERVICES
  // ********************
  /**
   * @return TermDictionaryService
   */
  public TermDictionaryService getTermDictionaryService() 
  {
    // No field holds the service, so each call asks the factory instance returned by getInstance
    // for it again.
    return CustomizationsServiceFactory.getInstance().getTermDictionaryService();
  }
}
