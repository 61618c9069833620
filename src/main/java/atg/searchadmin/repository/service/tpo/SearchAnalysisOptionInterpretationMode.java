package atg.searchadmin.repository.service.tpo;

import atg.search.routing.command.search.QueryRequest;

import java.util.Iterator;
import java.util.List;

/**
 * This is implementation of the {@link SearchAnalysisOption} for the query
 * interpretation mode. The values are taken from <code>QueryRequest.Mode</code>.
 * 
 */
public class SearchAnalysisOptionInterpretationMode extends SearchAnalysisOption {
  public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/customizations/src/java/atg/searchadmin/repository/service/tpo/SearchAnalysisOptionInterpretationMode.java#2 $$Change: 768601 $";

  /**
   * Creates new instance of <code>SearchAnalysisOptionInterpretationModee</code>
   * and adds possible possible values to the option, taken from the
   * <code>QueryRequest.Mode</code> iterator.
   * 
   * @param pTpo
   */
  public SearchAnalysisOptionInterpretationMode(TextProcessingOption pTpo) {
    super(pTpo);

    // add possible values to the option
    List<TextProcessingOptionValue> optionValues = this.getValues();
    // This discards the values the super constructor copied from pTpo, so the choices always come
    // from QueryRequest.Mode in iterator order. No defaults have been cached yet at this point, so
    // no reset is needed.
    optionValues.clear();
    Iterator<QueryRequest.Mode> modeIterator = QueryRequest.Mode.getIterator();
    while (modeIterator.hasNext()) {
      TextProcessingOptionValue value = new TextProcessingOptionValue();
      QueryRequest.Mode mode = modeIterator.next();
      value.setText(mode.toString());
      if (mode.equals(QueryRequest.Mode.AND)) { // and is default value
        value.setDefault(true);
      }
      optionValues.add(value);
    }
  }

}
