<%@ page contentType="text/plain;charset=UTF-8" %><%@ taglib prefix="s" uri="http://steel/tags" %><%@ taglib prefix="ofc" uri="http://steel/tags/ofc" %><%
request.setAttribute("item", steel.web.WebItem.samples().get(0));
request.setAttribute("sheet", new steel.web.WebTestControllers.Sheet("95", "3")); %>
filter=${site},${ctx}
format=<s:format classCode="web.status" value="D"/>|<s:format value="${null}" defaultValue="-"/>|<s:format value="x"/>|<s:format pattern="#,##0.00" value="${item.amount}"/>
options=<s:selectOption classCode="web.status" value="D" nullOptionText="all"/>
pages=<s:pagination currentPageNumber="${1}" totalCount="35" pageSize="10" pages="3" pageFunction="go"/>
nopages=<s:pagination currentPageNumber="${0}" totalCount="0" pageSize="10" pages="3" pageFunction="go"/>
form=<s:withBean obj="${item}"><s:htmlField id="f1" propertyName="name"/><s:htmlField id="f2" propertyName="status"/><s:htmlField id="f3" propertyName="amount" opType="bodyOnly"/><s:beanPropertyReader propertyName="status"/><s:beanPropertyReader propertyName="amount" opType="bodyOnly"/></s:withBean>
shared=<s:withBean obj="${item}"><s:htmlField id="f4" propertyName="name" title="Cost" opType="nameOnly"/><s:beanPropertyReader propertyName="name" opType="nameOnly"/><s:beanPropertyReader propertyName="status" title="State" opType="nameOnly"/><s:htmlField id="f5" propertyName="status" opType="nameOnly"/></s:withBean>
escaped=<s:withBean obj="<%= steel.web.WebItem.samples().get(1) %>"><s:beanPropertyReader propertyName="name"/></s:withBean>
nested=<s:import url="/part.jsp"><s:htmlField id="f6" metaId="steel.web.WebItem.name" opType="nameOnly"/></s:import>
import=[<s:import url="/part.jsp"/>][<s:import url="/missing.jsp"/>][<s:import url="/missing.jsp" var="v"/>${v}]
chart=<ofc:openFlashChart dataUrl="data.do?k=1" width="400" height="200"/>
yAxis=<ofc:yAxis sheet="${sheet}"/>
axes=<ofc:yAxis sheet='<%= new steel.web.WebTestControllers.Sheet("50", "-50") %>'/><ofc:yAxis sheet='<%= new steel.web.WebTestControllers.Sheet("0", "-25") %>'/><ofc:yAxis sheet='<%= new steel.web.WebTestControllers.Sheet("0.45", "0.12") %>'/>
max=<ofc:maxValue sheet="${sheet}" steps="10"/>,min=<ofc:minValue sheet="${sheet}" steps="10"/>
links=<ofc:links urlPattern="show.do?d=%s" links="a,b"/>
