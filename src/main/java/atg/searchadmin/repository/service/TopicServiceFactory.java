/*
 * Holds the topic service as a Nucleus component, so that code outside configuration can reach it.
 * getInstance looks the component up by its fixed path, and getTopicService then returns the
 * service that configuration set through setTopicService.
 */
package atg.searchadmin.repository.service;

import atg.core.exception.ContainerRuntimeException;
import atg.nucleus.GenericService;
import atg.searchadmin.nucleus.NucleusComponents;

import javax.naming.NamingException;

/**
 * This is a locator of the topic service, for the code that is no component and so has it set
 * by no configuration: form handlers, tags, servlets.
 */
public class TopicServiceFactory extends GenericService {

  /**
   * Nucleus path that getInstance looks up, so the component must be configured at exactly this
   * path.
   */
  private static final String MY_NUCLEUS_PATH = "dynamo:/atg/searchadmin/repository/service/TopicServiceFactory";

  /**
   * Returns the component of this class at its nucleus path.
   * 
   * @return the factory
   */
  public static TopicServiceFactory getInstance() {
    try {
      return (TopicServiceFactory) NucleusComponents.lookup(MY_NUCLEUS_PATH);
    } catch (NamingException e) {
      // Turns the checked lookup failure into an unchecked one whose message names the path, so
      // callers need no throws clause.
      throw new ContainerRuntimeException("Unable to lookup " + MY_NUCLEUS_PATH);
    }
  }

  /**
   * Stays null until configuration sets it, and getTopicService returns null until then.
   */
  private TopicService mTopicService;

  /**
   * @return the topic service
   */
  public TopicService getTopicService() {
    return mTopicService;
  }

  /**
   * @param pTopicService the topic service
   */
  public void setTopicService(TopicService pTopicService) {
    mTopicService = pTopicService;
  }
}
