/*
 * Overrides two hooks of TextProcessingOptionsParser so that options become SearchAnalysisOption
 * objects and go to the search analysis option service. createOption builds each option, by
 * reflection from a class name or directly, and addOption registers it with the service.
 */
package atg.searchadmin.repository.service.tpo;

import atg.searchadmin.repository.service.SearchAnalysisOptionsServiceImpl;
import atg.searchadmin.repository.service.TextProcessingOptionsServiceImpl;

import java.lang.reflect.Constructor;
import java.util.List;

public class SearchAnalysisOptionsParser extends TextProcessingOptionsParser {

    public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/customizations/src/java/atg/searchadmin/repository/service/tpo/SearchAnalysisOptionsParser.java#2 $$Change: 768601 $";

    /**
     * Takes every option passed to addOption and logs reflection failures from createOption.
     */
    private SearchAnalysisOptionsServiceImpl mSAOService;
    
    public SearchAnalysisOptionsParser(TextProcessingOptionsServiceImpl pTPOService, List pEnabledLanguages, SearchAnalysisOptionsServiceImpl pSAOService) {
        super(pTPOService, pEnabledLanguages);
        this.mSAOService = pSAOService;
    }
    
    @Override
    protected TextProcessingOption createOption(String pClassName, TextProcessingOption pTpo){
        SearchAnalysisOption sao = null;
        // A null class name gives a plain SearchAnalysisOption wrapping pTpo; a named class must
        // be a SearchAnalysisOption subclass with a public constructor taking a
        // TextProcessingOption, as SearchAnalysisOptionInterpretationMode has.
        if (pClassName != null){
            try{
                // instantiate the named option class through its TextProcessingOption constructor
                Class saoClass = Class.forName(pClassName);
                Class tpoClass = Class.forName(SearchAnalysisOption.CONSTRUCTOR_PARAM_CLASS_NAME);
                Constructor saoConstructor = saoClass.getConstructor(tpoClass);
                sao = (SearchAnalysisOption) saoConstructor.newInstance(pTpo);
            }catch(Exception e){
                // Any failure, such as an unknown class, a missing constructor, a failed cast or a
                // constructor exception, is logged and leaves sao null, so null is returned.
                mSAOService.logError(e);
            }
        }else{
            sao = new SearchAnalysisOption(pTpo);
        }
        return sao;
    }

    @Override
    protected void addOption(TextProcessingOption pOption) {
        mSAOService.addOption((SearchAnalysisOption) pOption);
    }
}
