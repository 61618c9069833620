/*
 * Stand-in for the host framework's pipeline manager: a component that reads chain definitions
 * from an XML file and runs a chain on a parameter, following each processor's return code to
 * the next link.
 *
 * The definition file (property definitionFile, a path in the configuration or on the class path):
 *
 *   <pipelines>
 *     <chain id="indexingPlanChain" start="fullOrCustom">
 *       <step id="fullOrCustom" processor="atg.searchadmin.core.indexingplan.processor.FullOrCustomProcessor">
 *         <on code="1" goto="lossyPartitions"/>
 *       </step>
 *       <step id="lossyPartitions" processor="/atg/searchadmin/core/indexingplan/LossyPartitions"/>
 *     </chain>
 *   </pipelines>
 *
 * A chain starts at its start step (else at its first step). A step's processor is a Nucleus
 * component path (beginning with "/") or the name of a class with a public no-argument
 * constructor, made once per step. After a step, return code 0 (STOP_CHAIN_EXECUTION) ends the
 * chain; a code with an <on> element goes to that step; another code that the processor declares
 * in getRetCodes ends the chain; a code that it does not declare fails the run. A processor that
 * throws ends the run with a RunProcessException whose source exception is what it threw.
 */
package atg.service.pipeline;

import atg.nucleus.GenericService;
import atg.nucleus.ServiceException;
import atg.xml.XMLFile;
import atg.xml.XMLFileEntityResolver;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PipelineManager extends GenericService {
  private XMLFile mDefinitionFile;
  private volatile Map<String, Chain> mChains;

  public void setDefinitionFile(XMLFile pDefinitionFile) {
    mDefinitionFile = pDefinitionFile;
  }

  @Override
  public void doStartService() throws ServiceException {
    try {
      mChains = readDefinition();
    } catch (RunProcessException e) {
      throw new ServiceException(e.getMessage(), e);
    }
  }

  /**
   * Runs the chain on the parameter: each step's processor gets pParam and the run's result.
   *
   * @return the result, with the errors that the processors recorded
   * @throws RunProcessException when the chain or a processor can't be found, a processor throws
   *     (its exception is the source exception) or returns a code that it does not declare
   */
  public PipelineResult runProcess(String pChainId, Object pParam) throws RunProcessException {
    Chain chain = getChains().get(pChainId);
    if (chain == null)
      throw new RunProcessException("No pipeline chain " + pChainId + " in " + mDefinitionFile);
    PipelineResult result = new PipelineResult();
    Step step = chain.mSteps.get(chain.mStart);
    // The steps run here with no transaction handling of their own. The framework's manager can
    // start, join, commit or roll back a transaction for a chain and for each link, as its
    // transaction attributes say.
    while (step != null) {
      PipelineProcessor processor = getProcessor(chain, step);
      int code;
      try {
        code = processor.runProcess(pParam, result);
      } catch (Exception e) {
        throw new RunProcessException("Step " + step.mId + " of pipeline chain " + chain.mId
            + " failed: " + e, e);
      }
      if (isLoggingDebug())
        logDebug("Chain " + chain.mId + ": step " + step.mId + " returned " + code);
      if (code == PipelineProcessor.STOP_CHAIN_EXECUTION)
        break;
      if (!isDeclared(processor, code))
        throw new RunProcessException("Step " + step.mId + " of pipeline chain " + chain.mId
            + " returned " + code + ", a code that its processor does not declare");
      String next = step.mTransitions.get(code);
      step = next == null ? null : chain.mSteps.get(next);
    }
    return result;
  }

  private Map<String, Chain> getChains() throws RunProcessException {
    Map<String, Chain> chains = mChains;
    if (chains == null) {
      synchronized (this) {
        if (mChains == null)
          mChains = readDefinition();
        chains = mChains;
      }
    }
    return chains;
  }

  private static boolean isDeclared(PipelineProcessor pProcessor, int pCode) {
    int[] codes = pProcessor.getRetCodes();
    if (codes != null) {
      for (int code : codes) {
        if (code == pCode)
          return true;
      }
    }
    return false;
  }

  /** The step's processor: its component, or the instance made of its class on first use. */
  private PipelineProcessor getProcessor(Chain pChain, Step pStep) throws RunProcessException {
    synchronized (pStep) {
      if (pStep.mProcessor != null)
        return pStep.mProcessor;
      Object processor;
      if (pStep.mProcessorName.startsWith("/")) {
        processor = resolveName(pStep.mProcessorName);
        if (processor == null)
          throw new RunProcessException("No component " + pStep.mProcessorName + " for step "
              + pStep.mId + " of pipeline chain " + pChain.mId);
      } else {
        processor = createProcessor(pChain, pStep);
      }
      if (!(processor instanceof PipelineProcessor))
        throw new RunProcessException(pStep.mProcessorName + " of step " + pStep.mId
            + " of pipeline chain " + pChain.mId + " is not a pipeline processor");
      pStep.mProcessor = (PipelineProcessor) processor;
      return pStep.mProcessor;
    }
  }

  private Object createProcessor(Chain pChain, Step pStep) throws RunProcessException {
    try {
      Object processor = loadClass(pStep.mProcessorName).newInstance();
      if (processor instanceof GenericService) {
        // a component without configuration of its own: named after the step, for its log
        GenericService service = (GenericService) processor;
        service.setNucleus(getNucleus());
        service.setAbsoluteName(getAbsoluteName() + "/" + pChain.mId + "/" + pStep.mId);
        service.startService(null);
      }
      return processor;
    } catch (Exception | LinkageError e) {
      throw new RunProcessException("Can't create processor " + pStep.mProcessorName
          + " of step " + pStep.mId + " of pipeline chain " + pChain.mId + ": " + e);
    }
  }

  private static Class<?> loadClass(String pName) throws ClassNotFoundException {
    ClassLoader loader = Thread.currentThread().getContextClassLoader();
    if (loader == null)
      loader = PipelineManager.class.getClassLoader();
    try {
      return Class.forName(pName, false, loader);
    } catch (ClassNotFoundException e) {
      return Class.forName(pName, false, PipelineManager.class.getClassLoader());
    }
  }

  // -------------------------------------------------------------------------------------------
  // The definition file

  private Map<String, Chain> readDefinition() throws RunProcessException {
    if (mDefinitionFile == null)
      throw new RunProcessException("No definitionFile set for pipeline manager " + getAbsoluteName());
    Document document;
    try (InputStream in = mDefinitionFile.getAsStream()) {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      factory.setNamespaceAware(false);
      factory.setExpandEntityReferences(false);
      DocumentBuilder builder = factory.newDocumentBuilder();
      builder.setEntityResolver(new XMLFileEntityResolver());
      document = builder.parse(in, mDefinitionFile.getPath());
    } catch (Exception e) {
      throw new RunProcessException("Can't read pipeline definition " + mDefinitionFile + ": " + e, e);
    }
    Element root = document.getDocumentElement();
    // Only a root <pipelines> with <chain>, <step> and <on> elements is read here. The framework's
    // own manager reads definition files whose root is <pipelinemanager>, with <pipelinechain>,
    // <pipelinelink>, <processor> and <transition> elements. Those files fail here with a
    // definition error.
    if (!"pipelines".equals(root.getTagName()))
      throw definitionError("its root element is <" + root.getTagName() + ">, not <pipelines>");
    Map<String, Chain> chains = new HashMap<String, Chain>();
    for (Element chainElement : children(root, "chain")) {
      Chain chain = readChain(chainElement);
      if (chains.put(chain.mId, chain) != null)
        throw definitionError("chain " + chain.mId + " is defined twice");
    }
    if (isLoggingDebug())
      logDebug("Read pipeline chains " + chains.keySet() + " from " + mDefinitionFile);
    return Collections.unmodifiableMap(chains);
  }

  private Chain readChain(Element pElement) throws RunProcessException {
    String id = required(pElement, "id", "chain");
    Map<String, Step> steps = new LinkedHashMap<String, Step>();
    for (Element stepElement : children(pElement, "step")) {
      String stepId = required(stepElement, "id", "step of chain " + id);
      String processor = required(stepElement, "processor", "step " + stepId + " of chain " + id);
      if (!processor.startsWith("/"))
        checkProcessorClass(processor, id, stepId);
      Map<Integer, String> transitions = new HashMap<Integer, String>();
      for (Element on : children(stepElement, "on")) {
        String where = "step " + stepId + " of chain " + id;
        String codeText = required(on, "code", "<on> of " + where);
        int code;
        try {
          code = Integer.parseInt(codeText.trim());
        } catch (NumberFormatException e) {
          throw definitionError("code " + codeText + " of " + where + " is not a number");
        }
        if (code == PipelineProcessor.STOP_CHAIN_EXECUTION)
          throw definitionError("code 0 of " + where + " always ends the chain");
        if (transitions.put(code, required(on, "goto", "<on> of " + where)) != null)
          throw definitionError("code " + code + " of " + where + " has two transitions");
      }
      if (steps.put(stepId, new Step(stepId, processor, transitions)) != null)
        throw definitionError("step " + stepId + " of chain " + id + " is defined twice");
    }
    if (steps.isEmpty())
      throw definitionError("chain " + id + " has no steps");
    String start = pElement.getAttribute("start");
    if (start.isEmpty())
      start = steps.keySet().iterator().next();
    else if (!steps.containsKey(start))
      throw definitionError("chain " + id + " starts at the unknown step " + start);
    for (Step step : steps.values()) {
      for (String target : step.mTransitions.values()) {
        if (!steps.containsKey(target))
          throw definitionError("step " + step.mId + " of chain " + id + " goes to the unknown step " + target);
      }
    }
    return new Chain(id, start, steps);
  }

  private void checkProcessorClass(String pClassName, String pChainId, String pStepId)
      throws RunProcessException {
    Class<?> processorClass;
    try {
      processorClass = loadClass(pClassName);
    } catch (ClassNotFoundException | LinkageError e) {
      throw definitionError("class " + pClassName + " of step " + pStepId + " of chain " + pChainId + " is not found");
    }
    if (!PipelineProcessor.class.isAssignableFrom(processorClass))
      throw definitionError("class " + pClassName + " of step " + pStepId + " of chain " + pChainId
          + " is not a pipeline processor");
  }

  private String required(Element pElement, String pAttribute, String pWhere) throws RunProcessException {
    String value = pElement.getAttribute(pAttribute).trim();
    if (value.isEmpty())
      throw definitionError(pWhere + " has no " + pAttribute);
    return value;
  }

  private RunProcessException definitionError(String pMessage) {
    return new RunProcessException("Pipeline definition " + mDefinitionFile + ": " + pMessage);
  }

  /** The child elements, all of which must have the tag. */
  private List<Element> children(Element pParent, String pTag) throws RunProcessException {
    List<Element> elements = new ArrayList<Element>();
    NodeList nodes = pParent.getChildNodes();
    for (int i = 0; i < nodes.getLength(); i++) {
      Node node = nodes.item(i);
      if (!(node instanceof Element))
        continue;
      if (!pTag.equals(((Element) node).getTagName()))
        throw definitionError("<" + ((Element) node).getTagName() + "> where <" + pTag
            + "> is expected, in <" + pParent.getTagName() + ">");
      elements.add((Element) node);
    }
    return elements;
  }

  private static class Chain {
    final String mId;
    final String mStart;
    final Map<String, Step> mSteps;

    Chain(String pId, String pStart, Map<String, Step> pSteps) {
      mId = pId;
      mStart = pStart;
      mSteps = pSteps;
    }
  }

  private static class Step {
    final String mId;
    final String mProcessorName;
    final Map<Integer, String> mTransitions;
    PipelineProcessor mProcessor;

    Step(String pId, String pProcessorName, Map<Integer, String> pTransitions) {
      mId = pId;
      mProcessorName = pProcessorName;
      mTransitions = pTransitions;
    }
  }
}
