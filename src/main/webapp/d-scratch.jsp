<%@ page contentType="text/plain; charset=UTF-8" import="atg.searchadmin.repository.service.*,atg.searchadmin.repository.beans.queryrule.*,atg.searchadmin.repository.beans.*,java.util.*" %><%@ taglib prefix="b" uri="/searchadmin/beans" %><%!
void group(JspWriter out, QueryRuleGroup g, String ind) throws java.io.IOException {
  out.println(ind + "G " + g.getId() + " " + g.getName() + " seq=" + g.getSeq());
  for (Object o : g.getChildQueryRuleGroups()) group(out, (QueryRuleGroup) o, ind + "  ");
  for (Object o : g.getChildQueryRules()) { QueryRule r = (QueryRule) o; out.println(ind + "  R " + r.getId() + " " + r.getName() + " seq=" + r.getSeq());
    for (Object x : r.getRulePatterns()) { QueryRulePattern pt = (QueryRulePattern) x; out.println(ind + "    P " + pt.getPattern() + " " + pt.getLanguage() + " en=" + pt.isEnabled() + " w=" + (pt.getHasWeight() ? pt.getWeight() : -1) + " g=" + pt.getGroup()); }
    for (Object x : r.getRuleActions()) { QueryRuleAction a = (QueryRuleAction) x; out.println(ind + "    A " + a.getAction() + " " + a.getLanguage() + " en=" + a.isEnabled()); } }
}
void topic(JspWriter out, Topic t, String ind) throws java.io.IOException {
  out.println(ind + "T " + t.getId() + " " + t.getName() + " dn=" + t.getDisplayName() + " seq=" + t.getTopicSequence());
  for (Object x : t.getPatterns()) { TopicPattern pt = (TopicPattern) x; out.println(ind + "  P " + pt.getPattern() + " " + pt.getLanguage() + " w=" + pt.getWeight() + " en=" + pt.isEnabled()); }
  for (Object x : t.getMacros()) { TopicMacro m = (TopicMacro) x; out.println(ind + "  M " + m.getName() + "=" + m.getDefinition()); }
  for (Object o : t.getChildren()) topic(out, (Topic) o, ind + "  ");
}
%><%
QueryRuleService qs = CustomizationsServiceFactory.getInstance().getQueryRuleService();
for (QueryRuleSet s : qs.getAllQueryRuleSets()) { out.println("S " + s.getId() + " " + s.getName() + " / " + s.getDescription());
  for (Object o : s.getChildQueryRuleGroups()) group(out, (QueryRuleGroup) o, "  "); }
for (Object m : qs.getAllGlobalQueryRuleSetMacros()) { GlobalQueryRuleSetMacro gm = (GlobalQueryRuleSetMacro) m; out.println("QM " + gm.getId() + " " + gm.getName() + "=" + gm.getDefinition()); }
TopicService ts = TopicServiceFactory.getInstance().getTopicService();
for (TopicSet s : ts.getAllTopicSets()) topic(out, s, "");
for (Object m : ts.getAllGlobalMacros()) { GlobalMacro gm = (GlobalMacro) m; out.println("GM " + gm.getId() + " " + gm.getName() + "=" + gm.getDefinition()); }
%>
