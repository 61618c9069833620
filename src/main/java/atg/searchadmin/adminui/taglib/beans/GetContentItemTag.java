package atg.searchadmin.adminui.taglib.beans;

import atg.core.util.StringUtils;
import atg.search.client.SearchClientException;
import atg.search.routing.RoutingRepositoryException;
import atg.search.routing.command.search.ItemProperty;
import atg.search.routing.command.search.ViewDocumentRequest;
import atg.searchadmin.adminui.util.ContentItemService;
import atg.searchadmin.adminui.util.CriticalUIException;
import atg.searchadmin.adminui.util.TagManager;
import atg.searchadmin.audit.IndexReviewService;
import atg.searchadmin.repository.service.ServiceFactory;
import atg.web.tagsupport.PageVariableTagSupport;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The <code>GetContentItemTag</code> is a class which provides you with the access
 * to the data of any item in any environment and inspect it.
 */

public class GetContentItemTag extends PageVariableTagSupport
{

//----------------------------------------
// Class Constants
//----------------------------------------

  /**
   * Class version string
   */
  public static final String CLASS_VERSION =
      "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/taglib/" +
      "classes/atg/searchadmin/adminui/taglib/beans/"+
      "GetContentItemTag.java#2 $$Change: 768601 $";


//----------------------------------------
// Private Members Variables
//----------------------------------------
  private String mDocumentUrl;

  private String mSearchEnvironmentId;
    
  private String mVarResponse;

  private String mVarSortedMap;

  private String mVarFormattedHtml;
  
  private String mVarContent;

//----------------------------------------
// Properties
//----------------------------------------

  /**
   * Variable in which to store the all the detailed information about the document.
   *
   * @param pVarResponse page level varibale as a String to specify the name of the response document variable
   */
  public void setVarResponse(String pVarResponse)
  {
    this.mVarResponse = pVarResponse;
  }

//----------------------------------------

  /**
   * Variable in which to store the sorted map for the inspectDocument(location) request.
   *
   * @param pVarSortedMap page level variable as a String to specify the name of the variable which
   * ultimately contains the map
   */
  public void setVarSortedMap(String pVarSortedMap)
  {
    this.mVarSortedMap = pVarSortedMap;
  }

//----------------------------------------

  /**
   * Variable in which to store the HTML formatted document in tree representation to be
   * displayed on the page as a tree.
   *
   * @param pVarFormattedHtml page level variable as a String to specify the name of the variable which
   * ultimately contains the HTML formatted document in tree representation.
   */
  public void setVarFormattedHtml(String pVarFormattedHtml)
  {
    this.mVarFormattedHtml = pVarFormattedHtml;    
  }

  //----------------------------------------

  /**
   * Variable in which to store the raw document content (in String format).
   *
   * @param pVarContent page level variable as a String to specify the name of the variable which
   * ultimately contains the raw document content.
   */
  public void setVarContent(String pVarContent)
  {
    this.mVarContent = pVarContent;
  }

//----------------------------------------
  /**
   * The search environment id.
   *
   * @param pSearchEnvironmentId a String to specify the SearchEnvironment Id
   */

  public void setSearchEnvironmentId(String pSearchEnvironmentId)
  {
    this.mSearchEnvironmentId = pSearchEnvironmentId;
  }

//----------------------------------------
  /**
   * Uniquely identifies the document in the search engine.
   *
   * @param pDocumentUrl a String to specify the document URL
   */

  public void setDocumentUrl(String pDocumentUrl)
  {
    this.mDocumentUrl = pDocumentUrl;
  }

//----------------------------------------

  /**
   * Returns ContentItemService component to execute inspectDocument method.
   *
   * @return ContentItemService instance
   */

  public ContentItemService getContentItemService()
  {
    return (ContentItemService) getDynamoRequest().resolveName("/atg/searchadmin/adminui/util/ContentItemService");
  }

//----------------------------------------
// Public Methods
//----------------------------------------

  public int doEndTag()
  {
    try {
      // The environment is resolved first, so a routing failure here aborts before any page
      // attribute is set.
      String envName = ServiceFactory.getInstance().getRoutingSystemService().
              getSearchEnvironment(mSearchEnvironmentId).getEnvName();

      // inspectDocument is called only when the response or the sorted map is requested; otherwise
      // resp stays null.
      ViewDocumentRequest.Response resp = StringUtils.isEmpty(mVarResponse)
          && StringUtils.isEmpty(mVarSortedMap)? null:
              getContentItemService().inspectDocument(mDocumentUrl, envName);
      
      // viewDocument is called only when raw content or formatted HTML is requested.
      ViewDocumentRequest.Response viewResp = StringUtils.isEmpty(mVarContent)
          && StringUtils.isEmpty(mVarFormattedHtml)? null:
            getContentItemService().viewDocument(mDocumentUrl, envName);
      
      if (!StringUtils.isEmpty(mVarResponse)) {
        pageContext.setAttribute(mVarResponse, resp);
      }

      // Skipped when the inspect call returned no item data.
      if (!StringUtils.isEmpty(mVarSortedMap) && resp != null && resp.getItemInspect() != null) {
        Map<String, List<ItemProperty>> mapProperties = resp.getItemInspect().getProperties();
        // TreeMap orders property names by natural String order, which is case-sensitive, so
        // "Zeta" sorts before "alpha".
        Map<String, IndexReviewService.MetaPropertyValue[]> mapSorted =
          new TreeMap<String, IndexReviewService.MetaPropertyValue[]>();
        Iterator<ItemProperty> it;
        IndexReviewService.MetaPropertyValue[] props2;
        ItemProperty ip1;

        for (String name : mapProperties.keySet()) {
          List<ItemProperty> props1 = mapProperties.get(name);
          props2 = new IndexReviewService.MetaPropertyValue[props1.size()];

          // We're assuming here that the list is of the same size as a value array
          it = props1.iterator();
          // The array is sized from the list, so the iterator advances once per slot and never
          // runs past the list.
          for (int i = 0; i < props2.length; i++) {
            ip1 = it.next();
            props2[i] = new IndexReviewService.MetaPropertyValue(ip1.getName(), ip1.getType().toString(), ip1.getValue());
          }

          mapSorted.put(name, props2);
        }
        pageContext.setAttribute(mVarSortedMap, mapSorted);
      }
      if (viewResp != null) {
        if (!StringUtils.isEmpty(mVarContent)) {
          pageContext.setAttribute(mVarContent, viewResp.getDocumentText());
        }
        if (!StringUtils.isEmpty(mVarFormattedHtml)) {
          // Built from the response's string form, not from the document text.
          pageContext.setAttribute(mVarFormattedHtml, xmlToFormattedHTML(viewResp.toString()));
        }
      }
      
      return EVAL_PAGE;
    }
    catch (SearchClientException sce) {
      if (TagManager.getInstance().isLoggingWarning()) {
        TagManager.getInstance().logWarning("Session can not be started.", sce);
      }
      if (TagManager.getInstance().isLoggingTrace()) {
        TagManager.getInstance().logTrace(sce);
      }
      // Session problems are rethrown as a critical UI error with a message key for the page.
      throw new CriticalUIException("error_message.session.problems", sce);
    }
    catch (RoutingRepositoryException rre) {
      if (TagManager.getInstance().isLoggingTrace()) {
        TagManager.getInstance().logTrace(rre);
      }
      // Routing repository errors are also rethrown as critical.
      throw new CriticalUIException(rre);
    }
    
  }

  /* 
   * Converts XML into escaped HTML where every element is wrapped in a nested div,
   * to make the content item inspect more easily readable
   */
  private static String xmlToFormattedHTML(String pXml)
  {
    String openTag = "<div>";
    String closeTag = "</div>";
    int length = pXml.length();
    // The initial capacity is the input length; the buffer grows because escaping lengthens the
    // text.
    StringBuffer html = new StringBuffer(length);
    boolean enclose = false;
    int openTagsPassed = 0;
    char[] stringAsChars = pXml.toCharArray();
    
    for (int i = 0; i < length; i++)
    {
      char c = stringAsChars[i];
      switch (c)
      {
      case '<':
        // A '<' not followed by '/' starts an element and opens a div. A closing tag, or a '<'
        // that is the last character, sets enclose so its '>' closes a div.
        if (i + 1 < length && stringAsChars[i + 1] != '/')
        {
          html.append(openTag);
          openTagsPassed++;
        }
        else
        {
          enclose = true;
        }
        html.append("&lt;");
        break;

      case '>':
        html.append("&gt;");
        // A '>' after '/' ends a self-closing element. For example, "<a><b/></a>" gives
        // "<div>&lt;a&gt;<div>&lt;b/&gt;</div>&lt;/a&gt;</div>". The count check never closes more
        // divs than were opened.
        if ((enclose || (i > 0 && stringAsChars[i - 1] == '/')) && openTagsPassed > 0)
        {
          html.append(closeTag);
          openTagsPassed--;
        }
        enclose = false;
        break;

      case '&':
        // An '&' that already starts an entity is copied unchanged, so it is not escaped twice.
        // Any other '&' becomes "&amp;".
        if (i + 4 < length && "amp;".equals(pXml.substring(i + 1, i + 5)))
        {
          html.append(c);
        }
        else if (i + 3 < length && "lt;".equals(pXml.substring(i + 1, i + 4)))
        {
          html.append(c);
        }
        else if (i + 3 < length && "gt;".equals(pXml.substring(i + 1, i + 4)))
        {
          html.append(c);
        }
        else if (i + 5 < length && "quot;".equals(pXml.substring(i + 1, i + 6)))
        {
          html.append(c);
        }
        else if (i + 5 < length && "apos;".equals(pXml.substring(i + 1, i + 6)))
        {
          html.append(c);
        }
        else if (i + 3 < length && stringAsChars[i + 1] == '#')
        {
          // Numeric references need at least one digit (hex after "x") and a closing ';'. For
          // example, "&#65;" and "&#x1F;" are kept, while "&#;" becomes "&amp;#;".
          int j = i + 2;
          if (j < length && stringAsChars[j] == 'x')
          {
            j++;
            j = i + 3;
            while (j < length && Character.isLetterOrDigit(stringAsChars[j]) &&
                   (Character.isDigit(stringAsChars[j]) ||
                    (stringAsChars[j] >= 'a' && stringAsChars[j] <= 'f') ||
                    (stringAsChars[j] >= 'A' && stringAsChars[j] <= 'F')))
            {
              j++;
            }
            if (j > i + 3 && j < length && stringAsChars[j] == ';')
            {
              html.append(c);
              break;
            }
          }
          else
          {
            j = i + 2;
            while (j < length && Character.isDigit(stringAsChars[j]))
            {
              j++;
            }
            if (j > i + 2 && j < length && stringAsChars[j] == ';')
            {
              html.append(c);
              break;
            }
          }
          html.append("&amp;");
        }
        else
        {
          html.append("&amp;");
        }
        break;

      case '"':
        // Only double quotes are escaped here; single quotes pass through unchanged.
        html.append("&quot;");
        break;

      default:
        html.append(c);
        break;

      }
    }    
    
    // Divs still open at the end, such as those left by unclosed tags, are closed so the output
    // stays balanced.
    for(int i = 0; i < openTagsPassed; i++)
    {
      html.append(closeTag);
    }
    
    return html.toString();
  }

}

// end of GetContentItemTag.java
