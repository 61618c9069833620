package atg.searchadmin.adminui.tablemodel;

/**
 * This interface could be used by backing objects, which should represent row of the table,
 * to determine whether represented row is currently selected or not.
 */
public interface CurrentRowDeterminant {

  /** Class version string */
  String CLASS_VERSION =
    "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/tablemodel/CurrentRowDeterminant.java#2 $$Change: 768601 $";

  /**
   * @return <code>true</code> if the row represented by this object is currently selected one.
   */
  boolean isCurrentRowInTable();

}
