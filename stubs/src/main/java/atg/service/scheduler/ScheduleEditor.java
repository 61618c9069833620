/*
 * Stand-in for the host framework's conversion of a component property's text to a Schedule:
 * Nucleus finds this editor by the property's type (as for SchedulableService.schedule) and the
 * text is parsed by SchedulePropertyValueParser.
 */
package atg.service.scheduler;

import atg.nucleus.PropertyValueParseException;

import java.beans.PropertyEditorSupport;

public class ScheduleEditor extends PropertyEditorSupport {

  @Override
  public void setAsText(String pText) {
    try {
      setValue(SchedulePropertyValueParser.getInstance().parsePropertyValue(pText, Schedule.class));
    } catch (PropertyValueParseException e) {
      throw new IllegalArgumentException(e.getMessage(), e);
    }
  }
}
