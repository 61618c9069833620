package atg.searchadmin.adminui.formhandlers;

import atg.repository.search.routing.beans.SearchEnvironment;
import atg.search.client.SearchClientException;
import atg.search.routing.RoutingRepositoryException;
import atg.searchadmin.adminui.util.ContentItemService;
import atg.searchadmin.adminui.util.TagManager;
import atg.searchadmin.repository.service.ServiceFactory;
import atg.servlet.ServletUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * <p>
 * Servlet for document retrieval
 * </p>
 */
public class DocumentRetrieverServlet 
       extends HttpServlet
{
  public static final String CLASS_VERSION =
    "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/formhandlers/DocumentRetrieverServlet.java#2 $$Change: 768601 $";

  /** name of the URL parameter in the servlet request */
  private static final String URL_PARAMETER = "docUrl";
  
  /** the error page to redirect to */
  private String mErrorPage = null;
  
  /** the mime type of the response */
  private String mContentType = null;
  
  /** this is how much we read at one time */
  private int mBufferSize = 2048;
  
  /**
   * Init method
   */
  @Override
  public void init(ServletConfig pConfig)
      throws ServletException
  {
    super.init(pConfig);
    
    // read in the init parameters
    mErrorPage = pConfig.getInitParameter("errorPage");
    mContentType = pConfig.getInitParameter("contentType");
    String bufferParamValue = pConfig.getInitParameter("bufferSize");
    // keep the default buffer size when the parameter is not configured
    if (bufferParamValue != null)
    {
      mBufferSize = Integer.parseInt(bufferParamValue);
    }
  }
  
  /**
   * Get method
   */
  public void doGet(HttpServletRequest pHttpServletRequest,
                    HttpServletResponse pHttpServletResponse)
      throws ServletException
  {
    doPost(pHttpServletRequest, pHttpServletResponse);
  }
  
  /**
   * Post method
   */
  public void doPost(HttpServletRequest pHttpServletRequest,
                     HttpServletResponse pHttpServletResponse)
      throws ServletException
  {
    InputStream is = null;
    ServletOutputStream out = null;
    boolean errorStatus = true;
    try
    {
      // Get the URL this method was called with from the URL parameter
      // value of the request
      String docUrl = pHttpServletRequest.getParameter(URL_PARAMETER);
      // need to convert spaces in the url to %20 for the url to be a valid one
      docUrl = docUrl.replaceAll(" ", "%20");
      // only a document that the index of a search environment holds is read
      if (!isIndexed(docUrl))
      {
        return;
      }
      
      URL url = new URL(docUrl);
      is = url.openStream();
      
      // tell the user agent the content type of the document
      pHttpServletResponse.setContentType(mContentType);
      
      byte[] buff = new byte[mBufferSize];
      int bytesRead;

      // copy all of the bytes open the input stream to the output stream
      while (-1 != (bytesRead = is.read(buff, 0, buff.length)))
      {
        if (out == null)
        {
          out = pHttpServletResponse.getOutputStream();
        }

        out.write(buff, 0, bytesRead);
      }
      
      // since we have gotten here w/o an exception, then there was no
      // error
      errorStatus = false;
    }
    catch (Exception e)
    {
      TagManager.getInstance().logError(e);
    }
    finally
    {
      // close the in/out streams
      try
      { 
        if (is != null) 
        {
          is.close();
        }
      }
      catch (IOException ioe)
      {
        TagManager.getInstance().logError(ioe);
      }
      try
      { 
        if (out != null) 
        {
          out.close();
        }
      }
      catch (IOException ioe)
      {
        TagManager.getInstance().logError(ioe);
      }
      
      try
      {
        if (errorStatus)
        {
          pHttpServletResponse.sendRedirect(pHttpServletRequest.getContextPath()+mErrorPage);
        }
      }
      catch (IOException ioe)
      {
        TagManager.getInstance().logError(ioe);
      }
    }
    
  }

  /**
   * Whether the index of some search environment holds the document of the URL
   */
  private boolean isIndexed(String pDocUrl)
      throws RoutingRepositoryException
  {
    ContentItemService service = (ContentItemService) ServletUtil.getCurrentRequest()
        .resolveName("/atg/searchadmin/adminui/util/ContentItemService");
    for (SearchEnvironment environment : ServiceFactory.getInstance().getRoutingSystemService().getSearchEnvironments())
    {
      try
      {
        if (service.viewDocument(pDocUrl, environment.getEnvName()).getDocument() != null)
        {
          return true;
        }
      }
      catch (SearchClientException e)
      {
        // an environment that does not answer shows no document
      }
    }
    return false;
  }

}
