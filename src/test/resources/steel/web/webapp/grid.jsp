<%@ page contentType="text/plain;charset=UTF-8" %><%@ taglib prefix="s" uri="http://steel/tags" %><%
request.setAttribute("items", steel.web.WebItem.samples()); %>
colModel=<s:flexGridColModel gridId="/WEB-INF/grid/items.xml"/>
data=<s:flexGridData gridId="/WEB-INF/grid/items.xml" dataSource="${items}"/>
widths=<s:inGridColWidths gridId="/WEB-INF/grid/items.xml"/>
body=<s:inGridBody gridId="/WEB-INF/grid/items.xml" id="g" dataSource="${items}" downUrl="get.do?n=%s!!name" downText="Get"/>
