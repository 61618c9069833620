/*
 * Supplies JavaBeans introspection data for QueuedTask entirely inside one constructor, handing
 * the superclass a bean descriptor and an array of four property descriptors. The bean descriptor
 * carries one attribute, a supported-queries value obtained by passing a hex literal through
 * deserialize(). Each property descriptor pairs a property name with a flat attribute array
 * describing its data-model traits. The state property is declared enumerated, matching the
 * QueuedTaskState enumeration whose tags and instances QueuedTaskStateEditor reads. Beyond
 * building these descriptors and that one deserialize() call, nothing is computed at runtime.
 */
package atg.searchadmin.repository.beans;

import atg.repository.tojava.runtime.BeanDescriptorImpl;
import atg.repository.tojava.runtime.BeanInfoImpl;
import atg.repository.tojava.runtime.PropertyDescriptorImpl;

import java.beans.IntrospectionException;

/**
 * Extending BeanInfoImpl means the descriptors passed to super are what introspection reports for
 * QueuedTask. Adding, renaming or retyping a QueuedTask property therefore needs a matching
 * PropertyDescriptorImpl entry here, with the property name repeated in the same three name slots
 * the existing entries use.
 */
public class QueuedTaskBeanInfo
  extends BeanInfoImpl
{
  /**
   * Construct the BeanInfo for QueuedTask: its bean descriptor with the
   * supported queries, and one property descriptor per property.
   **/
  public QueuedTaskBeanInfo( ) throws IntrospectionException {
    // Each attribute array alternates a key with its value. All four properties share the same
    // flags: no cascade on delete, insert or update; cacheable; not a collection or map, not
    // derived, not multivalued; and queryable, required, readable and writable. They differ only
    // in two ways: id alone has IsIdProperty set to true, and the type names vary. baseSyncTaskId
    // and id are string, qtime is timestamp, and state is enumerated with an extra useCodeForValue
    // of "false". Keys built from concatenated literal pieces are compile-time constants equal to
    // their spelled-out forms.
    super(new BeanDescriptorImpl(atg.searchadmin.repository.beans.QueuedTask.class,
                                 null, null, null, 
                                 null, null, 
                                 false, false, 
                                 false,  new Object[] {"atg.repository.query.SupportedQueries", deserialize("aced0005737200256174672e7265706f7369746f72792e71756572792e537570706f727465645175657269657315a1c91561aab9b40200185a00126d416e645175657279537570706f727465645a00196d436f6d70617269736f6e5175657279537570706f727465645a00216d436f6e7374616e74517565727945787072657373696f6e537570706f727465645a001e6d436f756e74517565727945787072657373696f6e537570706f727465645a00226d456c656d656e744174517565727945787072657373696f6e537570706f727465645a00186d496e466f6c646572735175657279537570706f727465645a001a6d496e636c75646573416c6c5175657279537570706f727465645a001a6d496e636c75646573416e795175657279537570706f727465645a001b6d496e636c756465734974656d5175657279537570706f727465645a00176d496e636c75646573517565727953757070"+
      "6f727465645a00206d496e6465784f66517565727945787072657373696f6e537570706f727465645a00156d49734e756c6c5175657279537570706f727465645a00166d4d617463684964517565727953757070"+
      "6f727465645a00126d4e6f7451756572795375707"+
      "06f727465645a00116d4f7251756572795375707"+
      "06f727465645a00206d5061747465726e4d6174636849676e6f726543617365537570706f727465645a001b6d5061747465726e4d617463685175657279537570706f727465645a002d6d50726f70657274794f6645787072657373696f6e517565727945787072657373696f6e537570706f727465645a00216d50726f7065727479517565727945787072657373696f6e537570706f727465645a001b6d5265666572656e63656442795175657279537570706f727465645a001c6d5465787453656172636850726f7065727479537570706f727465645a00196d546578745365617263685175657279537570706f727465645a001c6d556e636f6e73747261696e65645175657279537570706f727465645b00126d5465787453656172636846"+
      "6f726d6174737400135b4c6a6176612f6c616e672f537472696e673b78700101010000010001010100010101010101010101000101757200135b4c6a6176612e6c616e672e537472696e673badd256e7e91d7b470200007870000000"+
      "00")}), new PropertyDescriptorImpl[] {
      new PropertyDescriptorImpl("baseSyncTaskId",atg.searchadmin.repository.beans.QueuedTask.class,
                                 null, "baseSyncTaskId", 
                                 null, "baseSyncTaskId", 
                                 null, false, 
                                 false, false, null, 
                                 false, false, 
                                 new Object[] {"atg.datamodel.IsCascadeDelete", Boolean.FALSE, 
                                   "atg.datamodel.IsCascadeInsert", Boolean.FALSE, 
                                   "atg.datamodel.IsCascadeUpdate", Boolean.FALSE, 
                                   "atg.datamodel.IsCacheable", Boolean.TRUE, 
                                   "atg.datamodel.IsCollectionOrMap", Boolean.FALSE, 
                                   "atg.datamodel.IsDerived", Boolean.FALSE, "atg"+
                                                                          "."+"da"+"tam"+"o"+
                                                                          "del"+".IsIdProperty",  
                                   Boolean.FALSE, "atg.datamodel.IsMultiValued",  Boolean.FALSE, 
                                   "atg.datamodel.IsQueryable",  Boolean.TRUE, "a"+"tg"+"."+
                                                                                 "datamodel"+
                                                                                 "."+"IsRequir"+
                                                                                 "ed",  Boolean.TRUE, 
                                   "atg.datamodel.IsReadable",  Boolean.TRUE, "atg."+
                                                                                  "d"+"atamod"+
                                                                                  "el"+".IsWritabl"+
                                                                                  "e",  Boolean.TRUE, 
                                   "atg.datamodel.TypeName", "string"}), 
      new PropertyDescriptorImpl("id",atg.searchadmin.repository.beans.QueuedTask.class,
                                 null, "id", null, 
                                 "id", 
                                 null, false, false, 
                                 false, null, 
                                 false, false,  new Object[] {
                                                                                "atg.datamodel.IsCascadeDelete",  
                                                                                Boolean.FALSE, 
                                                                                "atg."+"datamodel"+
                                                                                "."+"I"+"sCascade"+
                                                                                "Insert",  Boolean.FALSE, 
                                                                                "atg."+"datamodel"+
                                                                                "."+"IsCascadeUpd"+
                                                                                "ate",  Boolean.FALSE, 
                                                                                "atg.datamodel"+
                                                                                "."+"IsCacheable",  Boolean.TRUE, 
                                                                                "atg"+
                                                                                "."+"da"+"tam"+"o"+
                                                                                "del"+".IsCol"+
                                                                                "lectionOrMap", Boolean.FALSE, 
                                                                                "atg.datamodel"+
                                                                                "."+"IsDerived",  Boolean.FALSE, 
                                                                                "atg.datamodel"+
                                                                                "."+"IsId"+
                                                                                "Property", Boolean.TRUE, 
                                                                                "atg.datamodel"+
                                                                                "."+"I"+"sMulti"+
                                                                                "Valued", Boolean.FALSE, 
                                                                                "atg"+
                                                                                "."+"datamodel"+
                                                                                "."+"I"+"sQueryable", Boolean.TRUE, 
                                                                                "atg.datamodel"+
                                                                                "."+"IsRequired", Boolean.TRUE, 
                                                                                "atg.datamodel"+
                                                                                "."+"IsReadable", Boolean.TRUE, 
                                                                                "atg"+
                                                                                "."+"dat"+"amod"+
                                                                                "el"+".I"+"s"+
                                                                                "W"+
                                                                                "ritable",  Boolean.TRUE, "atg"+
                                                                                                                "."+"data"+
                                                                                                                "model"+
                                                                                                                "."+
                                                                                                                "Ty"+
                                                                                                                "peName", "string"}), 
      new PropertyDescriptorImpl("qtime",atg.searchadmin.repository.beans.QueuedTask.class,
                                 null, "qtime", 
                                 null, "qtime", 
                                 null, false, false, 
                                 false, null, 
                                 false, false,  new Object[] {
                                                                                "at"+"g"+
                                                                                "."+"da"+"tam"+"o"+
                                                                                "del"+".IsCa"+
                                                                                "scadeDe"+
                                                                                "lete",  Boolean.FALSE, 
                                                                                "atg."+"d"+
                                                                                "atamod"+
                                                                                "el"+".IsCascade"+
                                                                                "Insert",  Boolean.FALSE, 
                                                                                "atg."+"da"+
                                                                                "tam"+"o"+
                                                                                "del"+".IsCascade"+
                                                                                "Update",  Boolean.FALSE, 
                                                                                "a"+"tg"+
                                                                                "."+"da"+"tam"+
                                                                                "o"+
                                                                                "del"+".IsCacheable",  Boolean.TRUE, 
                                                                                "atg."+"da"+
                                                                                "t"+
                                                                                "amodel"+
                                                                                "."+"IsCollectionOrMap", Boolean.FALSE, 
                                                                                "atg."+"da"+
                                                                                "ta"+
                                                                                "model."+
                                                                                "IsDerived",  Boolean.FALSE, 
                                                                                "atg"+
                                                                                "."+"data"+
                                                                                "model"+
                                                                                "."+"IsId"+
                                                                                "Property", Boolean.FALSE, 
                                                                                "atg.datam"+
                                                                                "odel"+
                                                                                "."+"IsMultiVal"+
                                                                                "ued", Boolean.FALSE, 
                                                                                "atg.d"+
                                                                                "atamodel"+
                                                                                "."+"IsQueryable", Boolean.TRUE, 
                                                                                "atg."+"data"+
                                                                                "model"+
                                                                                "."+"IsRequired", Boolean.TRUE, 
                                                                                "atg.data"+
                                                                                "mo"+
                                                                                "del"+".Is"+
                                                                                "Reada"+
                                                                                "ble", Boolean.TRUE, 
                                                                                "atg"+
                                                                                "."+"dat"+"amo"+
                                                                                "del"+".IsWritab"+
                                                                                "le", Boolean.TRUE, 
                                                                                "at"+
                                                                                "g"+
                                                                                "."+
                                                                                "datamodel"+
                                                                                "."+"TypeN"+
                                                                                "ame", "timestamp"}), 
      new PropertyDescriptorImpl("state",atg.searchadmin.repository.beans.QueuedTask.class,
                                 null, "state", 
                                 null, "state", 
                                 null, false, false, 
                                 false, null, 
                                 false, false,  new Object[] {
                                                                                "a"+"tg"+
                                                                                "."+"da"+"ta"+
                                                                                "model"+".IsCa"+
                                                                                "scadeD"+
                                                                                "ele"+
                                                                                "te", Boolean.FALSE, 
                                                                                "atg"+
                                                                                "."+"dat"+"a"+
                                                                                "model"+
                                                                                ".I"+"sCa"+
                                                                                "sc"+
                                                                                "adeInse"+
                                                                                "rt",  Boolean.FALSE, 
                                                                                "a"+"tg"+
                                                                                "."+"da"+"tam"+
                                                                                "o"+
                                                                                "del"+".IsCasca"+
                                                                                "deU"+
                                                                                "pdate",  Boolean.FALSE, 
                                                                                "a"+"tg"+
                                                                                "."+"da"+"tam"+
                                                                                "o"+
                                                                                "del"+".Is"+
                                                                                "Cacheable",  Boolean.TRUE, 
                                                                                "atg."+"dat"+
                                                                                "am"+
                                                                                "odel"+
                                                                                "."+
                                                                                "IsCol"+
                                                                                "lect"+
                                                                                "io"+
                                                                                "nOrMap", Boolean.FALSE, 
                                                                                "atg."+"dat"+
                                                                                "a"+
                                                                                "mod"+
                                                                                "el.I"+"sDerived",  Boolean.FALSE, 
                                                                                "at"+
                                                                                "g"+
                                                                                "."+
                                                                                "data"+
                                                                                "model"+
                                                                                "."+"IsIdProperty", Boolean.FALSE, 
                                                                                "atg"+
                                                                                "."+"da"+
                                                                                "tam"+
                                                                                "o"+
                                                                                "del."+
                                                                                "I"+"s"+
                                                                                "MultiVal"+
                                                                                "ued", Boolean.FALSE, 
                                                                                "atg."+"dat"+
                                                                                "amo"+
                                                                                "del.I"+"sQ"+
                                                                                "ueryable", Boolean.TRUE, 
                                                                                "atg"+
                                                                                "."+"da"+"ta"+
                                                                                "model."+
                                                                                "IsR"+
                                                                                "equi"+
                                                                                "red", Boolean.TRUE, 
                                                                                "atg.da"+
                                                                                "ta"+
                                                                                "mod"+
                                                                                "el"+".Is"+
                                                                                "Readable", Boolean.TRUE, 
                                                                                "a"+"tg"+
                                                                                "."+"da"+"tam"+
                                                                                "o"+
                                                                                "del"+".I"+"sW"+
                                                                                "ritabl"+
                                                                                "e", Boolean.TRUE, 
                                                                                "atg.datamodel"+
                                                                                "."+"TypeName", "enumerated", 
                                                                                "useCodeForValue", "false"})});
  }
}
