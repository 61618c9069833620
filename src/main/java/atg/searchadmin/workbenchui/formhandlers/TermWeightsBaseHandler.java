package atg.searchadmin.workbenchui.formhandlers;

import atg.searchadmin.adminui.formhandlers.SearchAdminFormHandler;
import atg.searchadmin.repository.service.CustomizationsServiceFactory;
import atg.searchadmin.repository.service.TermWeightsService;

/**
 * 
 * FormHandler base class used for term-weight set management.
 * 
 */
public class TermWeightsBaseHandler extends SearchAdminFormHandler 
{
  /**
   * Version
   */
  public static final String CLASS_VERSION = 
    "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/workbenchui/formhandlers/TermWeightsBaseHandler.java#2 $$Change: 768601 $";

  //Term weight and term weight set item types
  public static final String ITEM_TYPE_WEIGHT = "termWeight";
  /**
   * Item type string passed to ItemInfoBean when a copied set is reported.
   */
  public static final String ITEM_TYPE_WEIGHT_SET = "termWeightSet";

  // ********************
  // SERVICES
  // ********************
  /**
   * @return TermWeightsService
   */
  public TermWeightsService getTermWeightsService() 
  {
    // The service is fetched from the factory singleton on every call, not kept in a field.
    return CustomizationsServiceFactory.getInstance().getTermWeightsService();
  }
}
