/*
 * Holds the string keys of localized messages as public constants, grouped into object names, key
 * fragments, operations, validation errors and confirm, warning and information texts. A key is
 * resolved against a resource bundle, for instance by MessageResources.getMessageFromBundle, which
 * returns the bundle text for the given locale and runs MessageFormat on it only when arguments
 * are passed. Being static final String literals, these are compile-time constants that Java
 * copies into each class using them, so changing a value means recompiling every Java user, not
 * only this class.
 */
package atg.searchadmin.adminui.validator;

/**
 * <p>Message Constants</p>
 * <p>WARNING: USED BY JSP(s)</p>
 *
 * <p>
 * <b>AS A NOTE: THESE SHOULD FOLLOW DEV. WORKBENCH CONVENTIONS BUT </b> 
 * <b>BE EXTERNLIZED AS BEING USED BY JSP TAGS</b></p>
 *
 * 
 */

public class MessageConstants {
  /**
   * The revision number of this class.
   */
  public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/validator/MessageConstants.java#2 $$Change: 768601 $";
  
  /**
   * A private constructor prevents instances; callers only read the static fields.
   */
  private MessageConstants() {
  }

  /********************************
   * Singular Objects Message Keys 
   ********************************/
  public static final String OBJECT_PROJECT = "confirm_object.project"; //$NON-NLS-1$
  /**
   * These keys, like the rest of this group, live under the confirm_object. prefix; a bundle that
   * lacks one of them makes ResourceBundle.getString throw MissingResourceException instead of
   * returning null, so adding a constant here also needs a matching bundle entry.
   */
  public static final String OBJECT_ANCESTOR_TERM_OR_DICTIONARY = "confirm_object.term_or_dictionary"; //$NON-NLS-1$
  public static final String OBJECT_ANCESTOR_FACET_SET_OR_FACET = "confirm_object.facet_set_or_facet"; //$NON-NLS-1$
  public static final String OBJECT_PARTITION = "confirm_object.partition"; //$NON-NLS-1$
  public static final String OBJECT_HOST = "confirm_object.search_host"; //$NON-NLS-1$
  public static final String OBJECT_ENVIRONMENT = "confirm_object.search_environment"; //$NON-NLS-1$
  
  /**
   * Content object names used where a content item, content set or content source is the subject
   * of a message.
   */
  public static final String OBJECT_CONTENT = "confirm_object.content"; //$NON-NLS-1$
  public static final String OBJECT_CONTENT_SET = "confirm_object.content_set"; //$NON-NLS-1$
  public static final String OBJECT_CONTENT_SOURCE = "confirm_object.content_source"; //$NON-NLS-1$
  
  /**
   * Object names for topics, macros and query rules; singular and plural variants are separate
   * keys, so each needs its own bundle entry.
   */
  public static final String OBJECT_TOPICS = "confirm_object.topics"; //$NON-NLS-1$
  public static final String OBJECT_TOPIC = "confirm_object.topic"; //$NON-NLS-1$
  public static final String OBJECT_TOPICSET = "confirm_object.topicset"; //$NON-NLS-1$
  public static final String OBJECT_MACROS = "confirm_object.macros"; //$NON-NLS-1$
  public static final String OBJECT_MACRO = "confirm_object.macro"; //$NON-NLS-1$
  public static final String OBJECT_QUERY_RULE_GROUP = "confirm_object.query_rule_group"; //$NON-NLS-1$
  public static final String OBJECT_QUERY_RULE_GROUPS = "confirm_object.query_rule_groups"; //$NON-NLS-1$
  public static final String OBJECT_QUERY_RULE_SET = "confirm_object.query_rule_set"; //$NON-NLS-1$
  public static final String OBJECT_QUERY_RULE = "confirm_object.query_rule"; //$NON-NLS-1$
  public static final String OBJECT_QUERY_RULE_PATTERN = "confirm_object.query_rule_pattern"; //$NON-NLS-1$
  public static final String OBJECT_TOPIC_PATTERN = "confirm_object.topic_pattern"; //$NON-NLS-1$
  public static final String OBJECT_TOPIC_MACROS = "confirm_object.topic_macros"; //$NON-NLS-1$
  public static final String OBJECT_QUERY_RULE_ACTION = "confirm_object.query_rule_action"; //$NON-NLS-1$
  
  /**
   * Facet object names.
   */
  public static final String OBJECT_FACET = "confirm_object.facet"; //$NON-NLS-1$
  public static final String OBJECT_FACET_SET = "confirm_object.facet_set"; //$NON-NLS-1$
  
  /**
   * Object names for term dictionaries, term weight sets, terms and synonyms.
   */
  public static final String OBJECT_TERM_DICTIONARY = "confirm_object.term_dictionary"; //$NON-NLS-1$
  public static final String OBJECT_TERM_WEIGHT_SET = "confirm_object.term_weigh_set"; //$NON-NLS-1$
  public static final String OBJECT_TERM = "confirm_object.term"; //$NON-NLS-1$
  public static final String OBJECT_SYNONYM = "confirm_object.synonym"; //$NON-NLS-1$

  /**
   * Object names for the two option set kinds, keyed by their short names.
   */
  public static final String OBJECT_TPO_SET = "confirm_object.tpo_set"; //$NON-NLS-1$
  public static final String OBJECT_SAO_SET = "confirm_object.sao_set"; //$NON-NLS-1$
  
  
  /**
   * Unlike its neighbours, this key sits under the error_field. prefix, so it resolves to a field
   * label rather than a confirm object name.
   */
  public static final String OBJECT_FILE_PATH = "error_field.filepath"; //$NON-NLS-1$
  
  /**
   * Object names for synchronization rules, tasks, task definitions and history entries.
   */
  public static final String OBJECT_SYNC_RULE = "confirm_object.sync_rule"; //$NON-NLS-1$
  public static final String OBJECT_SYNC_TASK = "confirm_object.sync_task"; //$NON-NLS-1$
  public static final String OBJECT_SYNC_TASK_DEF = "confirm_object.sync_task_definition"; //$NON-NLS-1$
  public static final String OBJECT_SYNC_HISTORY = "confirm_object.sync_history"; //$NON-NLS-1$
  /********************************
   * Message Key Prefixes/Postfixes 
   ********************************/
  public static final String OBJECT_CUSTOMIZATION_TYPE_PREFIX = "customization_type."; // Key Prefix: customization_type + name of the customization type
  /**
   * The key is built by concatenation, so with a customization type named topic the result is
   * customization_type.topic.single; the type name must not start or end with a dot, or the key
   * gains a doubled dot and the lookup fails.
   */
  public static final String OBJECT_CUSTOMIZATION_TYPE_POSTFIX = ".single"; // Name: 'customization_type.key.single' where Key is the customization type name
  
  
  /**********************************************
   * Message Key Fragments for Face/Query Built-Ins
   **********************************************/
  public static final String SAO_SEARCH_LANGUAGE = "error_message.sao.search_language"; //$NON-NLS-1$
  /**
   * These built-in keys use the error_message. prefix although they sit beside object names, so
   * their bundle entries read as error texts.
   */
  public static final String SAO_RESULT_LANGUAGE = "error_message.sao.result_language"; //$NON-NLS-1$
  public static final String SAO_DICTIONARY_ADAPTORS = "error_message.sao.dictionary_adaptors"; //$NON-NLS-1$
  /**
   * Generic and miscellaneous object names under the same confirm_object. prefix as the first
   * group.
   */
  public static final String OBJECT_OBJECT = "confirm_object.object"; //$NON-NLS-1$
  public static final String OBJECT_QUEUED_TASK = "confirm_object.queued_task"; //$NON-NLS-1$
  public static final String OBJECT_CONTENT_LABEL = "confirm_object.content_label"; //$NON-NLS-1$
  public static final String OBJECT_TARET_TYPE = "confirm_object.target_type"; //$NON-NLS-1$
 /***************************** 
   * Operation Constants
   **************************** */
  public static final String OPERATION_CREATE = "operation.create"; //$NON-NLS-1$
  /**
   * Operation names form their own operation. namespace, separate from the object and message
   * keys.
   */
  public static final String OPERATION_DELETE = "operation.delete"; //$NON-NLS-1$
  public static final String OPERATION_UPDATE = "operation.update"; //$NON-NLS-1$
  public static final String OPERATION_EXPORT = "operation.export"; //$NON-NLS-1$
  public static final String OPERATION_IMPORT = "operation.import"; //$NON-NLS-1$
  public static final String OPERATION_TRANSFER = "operation.transfer"; //$NON-NLS-1$
  public static final String OPERATION_COPY = "operation.copy"; //$NON-NLS-1$
  public static final String OPERATION_ACCESS = "operation.access"; //$NON-NLS-1$
  
  
  /***************************** 
   * Validation Errors Keys
   **************************** */
  public static final String ERROR_PROJECT_ALREADY_IN_USE = "error_message.project.in.use"; //$NON-NLS-1$
  /**
   * Each of these keys reports that a name or identifier is already taken by another object of the
   * given kind.
   */
  public static final String ERROR_LABEL_TARGET_TYPE_ALREADY_IN_USE = "error_message.target_type.in.use"; //$NON-NLS-1$
  public static final String ERROR_CONTENT_SET_ALREADY_IN_USE = "error_message.content_set.in.use"; //$NON-NLS-1$
  public static final String ERROR_CONTENT_ALREADY_IN_USE = "error_message.content.in.use"; //$NON-NLS-1$
  public static final String ERROR_TOPICID_ALREADY_IN_USE = "error_message.topic_id.in.use"; //$NON-NLS-1$
  public static final String ERROR_TOP_LEVEL_TOPIC_ALREADY_IN_USE = "error_message.top-level.topic.in.use"; //$NON-NLS-1$
  public static final String ERROR_FACET_ALREADY_IN_USE_COPY = "error_message.facet.copy.in.use"; //$NON-NLS-1$
  public static final String ERROR_FACET_ALREADY_IN_USE = "error_message.facet.in.use"; //$NON-NLS-1$
  public static final String ERROR_NAME_ALREADY_IN_USE = "error_message.name.in.use"; //$NON-NLS-1$
  
  /**
   * Conflicts on environment and host names.
   */
  public static final String ERROR_ENVIRONMENT_NAME_IN_USE = "error_message.environment.in.use"; //$NON-NLS-1$
  public static final String ERROR_HOST_MACHINE_NAME_IN_USE = "error_message.search.host.in.use"; //$NON-NLS-1$
  
  
  /**
   * Errors raised when search hosts or engines cannot be reached, started or are too few.
   */
  public static final String ERROR_UNABLE_ACCESS_HOSTS = "error_message.unable.to.access.hosts"; //$NON-NLS-1$
  public static final String ERROR_UNABLE_START_ENGINE = "error_message.unable.to.start.engine"; //$NON-NLS-1$
  public static final String ERROR_NOT_ENOUGH_SEARCH_ENGINES = "error_message.not.enough.search.engines"; //$NON-NLS-1$
  
  
  /**
   * Errors on file import and export, covering bad format, a bad topic name and bad file paths.
   */
  public static final String ERROR_IMPORT_FILE = "error_message.import.file.format"; //$NON-NLS-1$
  public static final String ERROR_IMPORT_FILE_FORMAT = "error_message.import.file.format"; //$NON-NLS-1$
  public static final String ERROR_IMPORT_FILE_TOPIC_NAME = "error_message.import.file.topic.name"; //$NON-NLS-1$
  public static final String ERROR_IMPORT_FILE_PATH = "error_message.import.file.path"; //$NON-NLS-1$
  public static final String ERROR_EXPORT_FILE_PATH = "error_message.export.file.path"; //$NON-NLS-1$
  
  /**
   * Generic failure keys; the sync variants use the error_title. prefix and so resolve to a title
   * rather than a body text.
   */
  public static final String ERROR_UNABLE_2_COMPLETE = "error_message.unable_complete"; //$NON-NLS-1$
  public static final String ERROR_UNABLE_2_CREATE_SYNC_RULE = "error_title.cant.create.sync_rule"; //$NON-NLS-1$
  public static final String ERROR_UNABLE_2_FIND_CURRENT_INDEX = "error_message.sync.current.insex.not.found"; //$NON-NLS-1$
  public static final String ERROR_UNABLE_2_UPDATE_SYNC_RULE = "error_title.cant.update.sync_rule"; //$NON-NLS-1$
  public static final String ERROR_TOPIC_NO_CS_SELECTED  = "error_message.topic.no_content_sets_selected"; //$NON-NLS-1$
  public static final String ERROR_REQUIRED_FIELD = "error_message.required.string.not.provided"; //$NON-NLS-1$
  
  /**
   * The value ends with a period, so the bundle entry must carry that exact trailing dot for the
   * lookup to succeed.
   */
  public static final String ERROR_OBJECT_ALREADY_REMOVED = "error_message.object.not.found."; //$NON-NLS-1$
  public static final String ERROR_UNEXPECTED = "error_message.unexpected"; //$NON-NLS-1$
  public static final String ERROR_SYNC_HISTORY_NO_DELETE_DURING_DEPLOY = "error_message.syncronization_history.no_delete_during_deployment"; //$NON-NLS-1$
  public static final String ERROR_NOT_FULLY_SERVED = "error_message.not.fully.served"; // the entity was not fully served - ie. not accesible over all hosts where it is supposed to be
  /**
   * Lookup and session failures plus invalid option sets.
   */
  public static final String ERROR_NOT_FOUND_BY_ID = "error_message.object.not.found.by.id"; //$NON-NLS-1$
  public static final String ERROR_SESSION_PROBLEM = "error_message.session.problems";
  public static final String ERROR_SAO_NOT_VALID = "error_message.sao.not_valid"; //$NON-NLS-1$
  public static final String ERROR_TEXT_ANALYSIS_SAO_NOT_VALID = "error_message.text_analysis.sao.not_valid"; //$NON-NLS-1$
  
  /***************************** 
   * Confirm/Warning/Information Messages
   **************************** */
  public static final String CONFIRM_MESSAGE_UPDATED = "confirm_message.updated"; //$NON-NLS-1$
  /**
   * Despite the group in its name, the value is the item-level update key.
   */
  public static final String CONFIRM_MESSAGE_GROUP_UPDATED = "confirm_message.item.updated"; //$NON-NLS-1$
  public static final String CONFIRM_MESSAGE_ITEMS_UPDATED = "confirm_message.items.updated"; //$NON-NLS-1$
  public static final String CONFIRM_MESSAGE_MOVED = "confirm_message.moved"; //$NON-NLS-1$
  public static final String CONFIRM_MESSAGE_COPIED = "confirm_message.copied"; //$NON-NLS-1$
  public static final String CONFIRM_MESSAGE_DELETED = "confirm_message.deleted"; //$NON-NLS-1$
  public static final String CONFIRM_MESSAGE_CUSTOMIZATION_ITEMS_UPDATED = "confirm_message.customization_items.updated"; //$NON-NLS-1$
  /**
   * The value is the generic item deletion key, not a customization-specific one.
   */
  public static final String CONFIRM_MESSAGE_CUSTOMIZATION_ITEMS_DELETED = "confirm_message.item.deleted"; //$NON-NLS-1$
  public static final String CONFIRM_MESSAGE_CREATED = "confirm_message.created"; //$NON-NLS-1$
  public static final String CONFIRM_MESSAGE_ITEM_CREATED = "confirm_message.item.created"; //$NON-NLS-1$
  public static final String CONFIRM_MESSAGE_ITEMS_CREATED = "confirm_message.items.created"; //$NON-NLS-1$
  
  /**
   * Confirmations for export, import, attach and detach operations.
   */
  public static final String CONFIRM_MESSAGE_EXPORTED = "confirm_message.exported"; //$NON-NLS-1$
  public static final String CONFIRM_MESSAGE_IMPORTED = "confirm_message.imported"; //$NON-NLS-1$
  public static final String CONFIRM_MESSAGE_ATTACHED = "confirm_message.attached"; //$NON-NLS-1$
  public static final String CONFIRM_MESSAGE_DETACHED = "confirm_message.detached"; //$NON-NLS-1$
  
  /**
   * Confirmation for a change to global settings.
   */
  public static final String CONFIRM_MESSAGE_GLOBAL_SETTINGS_UPDATED = "confirm_message.global_settings.updated"; //$NON-NLS-1$
  
  /**
   * Confirmation shown once a topic's children have been sorted.
   */
  public static final String CONFIRM_MESSAGE_CHILD_TOPICS_SORTED = "confirm_message.topics.children_sorted"; //$NON-NLS-1$
  
  /**
   * Warning texts use the warning_message. prefix.
   */
  public static final String WARNING_REWRITE_EXISTENT_TERM = "warning_message.rewrite_existent_term"; //$NON-NLS-1$
  public static final String WARNING_ASSOCIATE_PROJECT = "warning_message.associate_project"; //$NON-NLS-1$
  public static final String WARNING_OBJECT_ALREADY_REMOVED = "warning_message.object.already_removed"; //$NON-NLS-1$ 
  /**
   * This key lies under the project_index_summary. prefix, outside the message families above, so
   * its entry is kept with that page's strings.
   */
  public static final String WARNING_CONTENT_SET_OVERVIEW = "project_index_summary.message.content_set_overview";
  
  /**
   * Task state messages; these keys and the session key above carry no NON-NLS marker, unlike most
   * of the file.
   */
  public static final String CONFIRM_MESSAGE_TASK_ALREARY_STARTED = "confirm_message.task.already.started";
  public static final String CONFIRM_MESSAGE_NOT_VALID_TASK = "confirm_message.not.valid.task.in.current.version";
  
  
  
  /**
   * Standalone keys for a host deletion warning and a duplicate content label alert, each under a
   * page-specific prefix.
   */
  public static final String SEARCH_HOST_DELETE_WARNING_MESSAGE = "search_host_delete.warning.message"; //$NON-NLS-1$
  public static final String CONTENT_DUPLICATE_CONTENT_LABEL_MESSAGE = "project_index.duplicate.content_labels.alert"; //$NON-NLS-1$
}
