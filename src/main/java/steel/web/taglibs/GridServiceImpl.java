/*
 * Loads grid definitions from XML files inside the web application and caches them by id. The grid
 * id doubles as a context-relative path. getGrid reparses a file whenever its modification time
 * differs from the cached copy. Parsing fills each column's missing settings from a metadata
 * registry before checking the column.
 */
package steel.web.taglibs;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.web.context.support.WebApplicationObjectSupport;
import org.xml.sax.InputSource;

import steel.metadata.MetaDataItem;
import steel.metadata.MetaDataRegistry;
import steel.metadata.Types;
import steel.util.StringUtil;
import steel.xml.SimpleXMLParser;
import steel.xml.TreeNode;

public class GridServiceImpl extends WebApplicationObjectSupport implements GridService{
	/**
	 * Keyed by grid id; each successful parse replaces the entry, and concurrent reloads of one id
	 * overwrite each other.
	 */
	private ConcurrentHashMap<String, Grid> grids=new ConcurrentHashMap<String, Grid>();
	private MetaDataRegistry metaDataRegistry;
	public GridServiceImpl(){
		super();
	}
	
	private File getFile(String gridId) {
		String file=getServletContext().getRealPath(gridId);
		return new File(file);
	}
	
	/**
	 * An explicit metaData key on the column wins; otherwise metadata is looked up by the grid's
	 * bean class and the column property.
	 */
	private MetaDataItem getMetaData(Grid grid, Column column) {
		MetaDataItem mdi=null;
		if (column.getMetaData()!=null) {
			mdi=this.metaDataRegistry.getMetaData(column.getMetaData());
		}else{
			mdi=this.metaDataRegistry.getMetaData(grid.getBeanClass(), column.getProperty());
		}
		return mdi;
	}
	
	private void validateColumn(String gridId, Column column) {
		if (column.getTitle()==null) {
			throw new RuntimeException("The title is not null, gridId=["+gridId+"], column=["+column.getProperty()+"].");
		}
		// A width or a size other than -1 is required, because the column model derives the width
		// from size when width is absent.
		if (column.getWidth()==null && column.getSize()==-1) {
			throw new RuntimeException("Must specificate the width or size, gridId=["+gridId+"], column=["+column.getProperty()+"].");
		}
	}
	
	private Grid parseGrid(String gridId, File file) {
		try {
			InputStream is=new FileInputStream(file);
			try {
				SimpleXMLParser sxp=new SimpleXMLParser();
				InputSource src = new InputSource(is);
				TreeNode node = sxp.parse(src);
				Grid grid=new Grid();
				// Grid-level attributes come from the root element, and each child element becomes
				// one column in document order.
				grid.setBeanClass((String)node.getAttributes().get("beanClass"));
				grid.setRowId((String)node.getAttributes().get("rowId"));
				grid.setWidth(StringUtil.asInteger((String)node.getAttributes().get("width")));
				// The file time is stored so that getGrid can detect edits and reload.
				grid.setLastModified(file.lastModified());
				for (TreeNode n:node.getChildren()) {
					Column column=new Column();
					column.setClassCode((String)n.getAttributes().get("classCode"));
					column.setDisplayPattern((String)n.getAttributes().get("displayPattern"));
					column.setMetaData((String)n.getAttributes().get("metaData"));
					column.setProperty((String)n.getAttributes().get("property"));
					column.setTitle((String)n.getAttributes().get("title"));
					column.setAlign((String)n.getAttributes().get("align"));
					column.setSortable(StringUtil.asBool((String)n.getAttributes().get("sortable"), true));
					// The body of a column's first child element, if there is one, is its cell
					// template.
					if (!n.getChildren().isEmpty()) {
						TreeNode tn=n.getChildren().get(0);
						column.setTemplate(tn.getBody());
					}
					column.setSize(StringUtil.asInt((String)n.getAttributes().get("size"), -1));
					column.setWidth(StringUtil.asInteger((String)n.getAttributes().get("width")));
					// Metadata is resolved after the column's own attributes are read, since the
					// lookup depends on its metaData and property. Each unset align,
					// displayPattern, classCode, size and title is then filled from it.
					MetaDataItem mdi=getMetaData(grid, column);
					if (column.getAlign()==null) {
						// 类型为2、3、4的列右对齐，其余左对齐
						if(mdi.getType() == Types.DECIMAL || mdi.getType()==Types.DOUBLE ||
								mdi.getType()==Types.INTEGER){
							column.setAlign("right");
						}else{
							column.setAlign("left");
						}
					}
					if (column.getDisplayPattern()==null) {
						column.setDisplayPattern(mdi.getDisplayPattern());
					}
					if (column.getClassCode()==null) {
						column.setClassCode(mdi.getClassCode());
					}
					if (column.getSize()==-1) {
						column.setSize(mdi.getSize());
					}
					if (column.getTitle()==null) {
						column.setTitle(mdi.getTitle());
					}
					// Validation runs after defaults are applied, so a title or size supplied by
					// metadata satisfies it.
					validateColumn(gridId, column);
					grid.addColumn(column);
				}
				grids.put(gridId, grid);
				return grid;
			}finally{
				is.close();
			}
		}catch(Exception e) {
			// Any parse, IO or validation error surfaces as a RuntimeException, and the cache
			// keeps its previous entry for this id.
			throw new RuntimeException(e.getMessage(), e);
		}
	}
	
	public Grid getGrid(String gridId) {
		File gridFile=getFile(gridId);
		Grid grid=grids.get(gridId);
		// Times are compared with !=, so any change, even to an older time, triggers a reload.
		if (grid==null || grid.getLastModified()!=gridFile.lastModified()) {
			grid=parseGrid(gridId, gridFile);
		}
		return grid;
	}

	public MetaDataRegistry getMetaDataRegistry() {
		return metaDataRegistry;
	}

	@Autowired(required=true)
	public void setMetaDataRegistry(@Qualifier("metaDataRegistry") MetaDataRegistry metaDataRegistry) {
		this.metaDataRegistry = metaDataRegistry;
	}
}
