/*
 * Receives a filtering type and a sort order chosen on a results page and sends the browser back
 * to the success URL. The form sets type and sorting as plain properties, and either handleFilter
 * or handleSort then runs depending on the button pressed. Neither handler reads those properties;
 * both only redirect.
 */
package atg.searchadmin.adminui.formhandlers;

import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;

import java.io.IOException;

import javax.servlet.ServletException;

/**
 * FilteringCustomizationFormHandler will handle operations of filtering customization from page.
 * 
 */
public class FilteringCustomizationFormHandler extends SearchAdminFormHandler
{
  public static final String CLASS_VERSION =
    "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/formhandlers/FilteringCustomizationFormHandler.java#2 $$Change: 768601 $";
  
  /** type of filtering */
  private String mType;
  
  /** sorting of results */
  private String mSorting;
  
  /**
   * Returns the type of filtering.
   * @return the type of filtering
   */
  public String getType()
  {
    return mType;
  }

  /**
   * Set the type of filtering.
   * @param pType the type of filtering
   */
  public void setType(String pType)
  {
    // Stored as given, with no validation; null or any other string is accepted.
    this.mType = pType;
  }
  
  /**
   * Returns the sorting
   * @return the sorting
   */
  public String getSorting()
  {
    return mSorting;
  }
  
  /**
   * Set the sorting for results.
   * @param pSorting the sorting
   */
  public void setSorting(String pSorting)
  {
    // Stored as given, with no validation; null or any other string is accepted.
    this.mSorting = pSorting;
  }
  
  /**
   * Handle click event on the filtering button
   * @param pRequest the DynamoHttpServletRequest object
   * @param pResponse the DynamoHttpServletResponse object
   * @return false always
   *
   * @exception ServletException if an error occurs
   * @exception IOException if an error occurs
   */
  public boolean handleFilter(DynamoHttpServletRequest pRequest, 
                              DynamoHttpServletResponse pResponse) 
    throws IOException, ServletException
  {
    // No filtering happens here; the chosen type travels only as the property set from the form,
    // and the handler just redirects to the success URL.
    pResponse.sendLocalRedirect(getSuccessURL(), pRequest);
    // Returning false tells the form handler framework that the redirect has already been sent.
    return false;
  }
  
  /**
   * Handle click event on the sorting button
   * @param pRequest the DynamoHttpServletRequest object
   * @param pResponse the DynamoHttpServletResponse object
   * @return false always
   *
   * @exception ServletException if an error occurs
   * @exception IOException if an error occurs
   */
  public boolean handleSort(DynamoHttpServletRequest pRequest, 
                            DynamoHttpServletResponse pResponse) 
    throws IOException, ServletException
  {
    // Behaves exactly like handleFilter; only the submit button that triggers it differs.
    pResponse.sendLocalRedirect(getSuccessURL(), pRequest);
    return false;
  }
}
