/*
 * Shows a planogram as a zoomable grid of product images and builds an audit record for it.
 * createUI loads the planogram, an optional store and an existing audit from the intent extras or
 * the application. It then calls updateFields, which binds the views and zoom buttons and calls
 * updatePlanogram; that method draws the row and column labels and one GridLayout child for each
 * non-merge cell. A zoom tap changes zoomLevel, then setTotalWidth recomputes currentWidthDp,
 * minWidth and the scroll view width before updatePlanogram redraws with those values. Product
 * searches and audit saves are sent through BaseAsyncTask, and the add-audit result is handled in
 * updateFields(BaseQueryResultsDTO).
 */
package com.quavavia.devices.android.ui.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.GridLayout.Spec;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavavia.device.common.dto.PlanogramCellType;
import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelablePlanogram;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelablePlanogramAudit;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelablePlanogramAuditCell;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelablePlanogramCell;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableProduct;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableProductSearch;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableStore;
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.quavavia.devices.android.ui.asyncTasks.DownloadImageLocalManager;
import com.quavavia.devices.android.ui.dto.footer.ActionMenuItem;
import com.quavavia.devices.android.ui.dto.footer.FooterItem;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.QueryResultStatusType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;

public class PlanogramBaseActivity extends BaseActivity{
	/**
	 * Request code used to recognise the barcode scan result in onActivityResult.
	 */
	private static final int SCAN_REQUEST_CODE = 1956;
		
	/**
	 * Zoom step from 1 to 11. setTotalWidth turns it into dp per column, and updatePlanogram turns
	 * it into a fraction of the screen height per row. It starts at 8, which is 60 dp per column
	 * and a third of the screen height per row.
	 */
	private int zoomLevel = 8;
	private static final int maxZoomLevel = 10;
	private int zoomDirection = 0;
	private int baseWidthDp = 80;
	/**
	 * Total grid width in dp. It stays at 1000 until setTotalWidth first runs, so the first render
	 * divides 1000 dp among the columns.
	 */
	private int currentWidthDp = 1000;
	/**
	 * Lower bound in px for a cell width, computed by setTotalWidth. At 0, before the first zoom,
	 * it does not constrain anything.
	 */
	private int minWidth = 0;
	/**
	 * Keyed by product image id. When a key is present, further cells with that image only have
	 * their ImageView added to the list and do not start another fetch.
	 */
	private Map<Long, List<ImageView>> imageViewMap = new HashMap<Long, List<ImageView>>();
	private TableLayout tableLayout = null;
	private GridLayout gridLayout;
	private LinearLayout columnCountLayout, rowCountLayout, productListLayout;
	private RelativeLayout totalLayout, productLayout;
	private View horizontalScrollView;
	private EditText searchProductText;
	private ImageView zoomButton, zoomOutButton;
	private ImageView clearCellButton, mergeCellButton, scanButton;
	private ImageView searchButton;
	private Button saveAuditButton;
	protected ParcelablePlanogram planogram = null;
	private DownloadImageLocalManager drawableManager = new DownloadImageLocalManager();
	/**
	 * Ids of cells the user has tapped. Taps only add to this set and never remove from it.
	 */
	private Set<Long> selectedCellSet = new HashSet<Long>();
	private ListAdapter listAdapter;
	private ParcelablePlanogramAudit planogramAudit = null;
	private List<ParcelableProduct> productList;
	private Timer timer = new Timer();
	private final long DELAY = 1000;
	/**
	 * Lookup from cell id to planogram cell, rebuilt on every render from the sorted cell list.
	 */
	Map<Long, ParcelablePlanogramCell> planogramCellMap = null;
	private ParcelableStore store;
	private GridView gridView;
	
    public PlanogramBaseActivity(){
    	super();
    }

    @Override
	public void createUI() {
        // The layout must be set before updateFields runs, because updateFields looks up every
        // view by id.
        layoutId = R.layout.view_planogram_base;
        setContentView(layoutId);
        Bundle extras = getIntent().getExtras();
        drawableManager.setServerIp(serverIp);
		drawableManager.setSsl(ssl);
		
		MobiWorkAndroidApplication application = (MobiWorkAndroidApplication) getApplication();
		
		if (extras != null) {
			if (extras.containsKey("store")) {
				store = (ParcelableStore) extras.getParcelable("store");
			}
			// The application-held planogram is tried when the extras carry none, or when there
			// are no extras.
			if (extras.containsKey("planogram")) {
				planogram = extras.getParcelable("planogram");
			}
			if (extras.containsKey("planogramAudit")) {
				planogramAudit = extras.getParcelable("planogramAudit");
			}
		}
		// Without a planogram from either source, the getName call below throws, so a planogram is
		// a precondition of this screen.
		if (planogram == null && application.getPlanogram() != null) {
			planogram = application.getPlanogram();
		}
		// Forces landscape, so the grid gets the wider screen dimension for its columns.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);		
		// Builds the UI through the same path used for query results. QUERY_NONE falls to the last
		// branch, which simply calls updateFields().
		updateFields(new BaseQueryResultsDTO(QueryTypeEnum.QUERY_NONE));
		title = getResources().getString(R.string.planogram_audit_title) + " " + planogram.getName();
	}
	
	
    @Override
	public void updateFields(BaseQueryResultsDTO queryResult) {
    	// Only the add-audit result changes state here. Every other query type just redraws the
    	// grid.
    	if (queryResult.getQueryType() == QueryTypeEnum.QUERY_ADD_PLANOGRAM_AUDIT) {
			if ((queryResult.getStatus() == QueryResultStatusType.STATUS_SUCCESS)) {
				this.queryResult = queryResult;
				ObjectQueryResultsDTO objectQueryResults = (ObjectQueryResultsDTO) queryResult;
				// On success the server's audit replaces the local one, a confirmation is shown
				// and the activity finishes. The redraw that follows still runs on the finishing
				// activity.
				if (objectQueryResults != null && objectQueryResults.getObj() != null) {					
					planogramAudit = (ParcelablePlanogramAudit)objectQueryResults.getObj();
					Toast.makeText(PlanogramBaseActivity.this, getResources().getString(R.string.planogram_audit_saved), Toast.LENGTH_LONG).show();
					finish();
				}
			} else {
				showToast(Toast.LENGTH_SHORT, getResources().getString(R.string.add_planogram_audit_failed));
			}
			// Runs on success and on failure alike, so after a failed save the grid is redrawn
			// with the unchanged local audit.
			updateFields();
		} else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_SEARCH_PRODUCT_LIST) {
			updateFields();	
		} else {
			updateFields();
		}		
	}
    
    /**
     * Searches by free text, which is the trimmed scan result when called from onActivityResult.
     * It asks for non-cached results restricted to inventory type 1 and product type 1. The search
     * object is also stored on the application before the task runs.
     */
    private void searchProductList(String searchProductStr) {
		BaseAsyncTask baseAsyncTask = new BaseAsyncTask(PlanogramBaseActivity.this);
		BaseQueryRequestDTO searchRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_PRODUCT_LIST);
		ParcelableProductSearch parcelableProduct = new ParcelableProductSearch();

		MobiWorkAndroidApplication application = (MobiWorkAndroidApplication) getApplication();
		parcelableProduct.setDesc(searchProductStr);
		parcelableProduct.setFromCache(false);
		parcelableProduct.setAllProducts(false);
		parcelableProduct.setInventoryType(1);
		parcelableProduct.setProductType(1);

		searchRequest.addAttribute("searchProduct", parcelableProduct);
		application.setParcelableProductSearch(parcelableProduct);

		baseAsyncTask.execute(searchRequest);
	}
    
    /**
     * Sends the given audit under the "planogramAudit" attribute. The reply arrives as a
     * QUERY_ADD_PLANOGRAM_AUDIT result in updateFields(BaseQueryResultsDTO).
     */
    private void savePlanogramAudit(ParcelablePlanogramAudit planogramAudit) {
		BaseAsyncTask baseAsyncTask = new BaseAsyncTask(PlanogramBaseActivity.this);
		BaseQueryRequestDTO addPlanogramAuditRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_PLANOGRAM_AUDIT);
		
		MobiWorkAndroidApplication application = (MobiWorkAndroidApplication) getApplication();
		
		addPlanogramAuditRequest.addAttribute("planogramAudit", planogramAudit);
		
		baseAsyncTask.execute(addPlanogramAuditRequest);
    }
	
	
	/**
	 * Re-binds every view and zoom listener on each call, then redraws. It is therefore also the
	 * refresh path used by the action menu.
	 */
	public void updateFields() {
		MobiWorkAndroidApplication application = (MobiWorkAndroidApplication) getApplication();
		gridLayout = (GridLayout) findViewById(R.id.planogram_grid_layout);
		totalLayout = (RelativeLayout)findViewById(R.id.total_layout);
		productLayout = (RelativeLayout)findViewById(R.id.product_layout);
		productListLayout = (LinearLayout) findViewById(R.id.product_list_layout);
		clearCellButton = (ImageView) findViewById(R.id.empty_selected_button);
		searchProductText = (EditText) findViewById(R.id.product_search_text);
		searchButton = (ImageView) findViewById(R.id.search_button);
		mergeCellButton = (ImageView) findViewById(R.id.merge_selected_button);
		scanButton = (ImageView) findViewById(R.id.scan_button);
		columnCountLayout = (LinearLayout) findViewById(R.id.column_count_layout);
		rowCountLayout = (LinearLayout) findViewById(R.id.row_count_layout);
		horizontalScrollView = findViewById(R.id.column_side_layout);
		zoomButton = (ImageView)findViewById(R.id.zoom_button);
		zoomOutButton = (ImageView)findViewById(R.id.zoom_out_button);

        zoomButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Zoom in stops at 11, the highest level that setTotalWidth and updatePlanogram
				// handle.
				if (zoomLevel < 11) {
					zoomLevel = zoomLevel + 1;
				}
				// setTotalWidth must run first because updatePlanogram reads the currentWidthDp
				// and minWidth values it writes.
				setTotalWidth(planogram.getnColumns());
				updatePlanogram();
			}	
		});
        
        zoomOutButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Zoom out stops at 1, the lowest level with its own width and height values.
				if (zoomLevel > 1) {
					zoomLevel = zoomLevel - 1;
				}
				setTotalWidth(planogram.getnColumns());
				updatePlanogram();
			}	
		});
		updatePlanogram();
	}
		
	/**
	 * Redraws the labels and the grid from the planogram. On the first call it also builds the
	 * audit as a copy of the planogram cells. It clears the grid first, so repeated calls do not
	 * stack children.
	 */
	public void updatePlanogram() {
		MobiWorkAndroidApplication application = (MobiWorkAndroidApplication) getApplication();
		if (planogram != null) {
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			int screenHeightPixels = dm.heightPixels;
			int screenWidthPixels = dm.widthPixels;
			
			// The 2 dp subtracted per column is removed from the overall width in dp.
			int totalWidthDp = currentWidthDp - (planogram.getnColumns()*2);
			int totalWidthPx = dpToPx(totalWidthDp);
			// Half the screen width in px, used as the upper bound for a single cell width.
			int totalHeightPx = screenWidthPixels / 2;
			
			// Integer division gives each column an equal share. For example, 10 columns at zoom 8
			// give 600 dp, which is 60 dp per column before the cap and the minWidth floor.
			int widthDp = currentWidthDp/planogram.getnColumns();
			int widthPx = dpToPx(widthDp);
			if (widthPx > totalHeightPx) {
				widthPx = totalHeightPx;
			}
			if (widthPx < minWidth) {
				widthPx = minWidth;
			}
			
			// Row height is the screen height divided by a per-zoom divisor: 14, 12, 10, 8, 6 and
			// 5 for levels 1 to 6, and 3 for level 8. Level 7 keeps this default quarter, and
			// levels 9 to 11 all use half. For a 1080 px screen height at zoom 8, each row is 360
			// px.
			int heightPx = screenHeightPixels/4;
			if (zoomLevel == 1) {
				heightPx = screenHeightPixels/14;
			} else if (zoomLevel == 2) {
				heightPx = screenHeightPixels/12;
			} else if (zoomLevel == 3) {
				heightPx = screenHeightPixels/10;
			}  else if (zoomLevel == 4) {
				heightPx = screenHeightPixels/8;
			} else if (zoomLevel == 5) {
				heightPx = screenHeightPixels/6;
			} else if (zoomLevel == 6) {
				heightPx = screenHeightPixels/5;
			} else if (zoomLevel == 7) {
			} else if (zoomLevel == 8) {
				heightPx = screenHeightPixels/3;
			} else if (zoomLevel == 9) {
				heightPx = screenHeightPixels/2;
			} else if (zoomLevel == 10) {
				heightPx = screenHeightPixels/2;
			} else if (zoomLevel == 11) {
				heightPx = screenHeightPixels/2;
			}
			
			// Each call clears the column header before refilling it, so the header shown is the
			// one built by the second call.
			updateColumnCountLayout(widthPx, totalWidthPx);
			updateColumnCountLayout(widthPx, totalHeightPx);
			updateRowCountLayout(heightPx);
				
			// Built only once. Later renders keep the same audit, including any audit passed in
			// through the extras.
			if (planogramAudit == null) {
				planogramAudit = new ParcelablePlanogramAudit();
				planogramAudit.setCreatedDate(System.currentTimeMillis());
				planogramAudit.setCreatedBy(application.getUserId_2());
				planogramAudit.setCreatedByName(application.getUserName());
				if (store != null) {
					planogramAudit.setStoreId(store.getStoreId());
				}
				planogramAudit.setPlanogramId(planogram.getPlanogramId());
				List<ParcelablePlanogramAuditCell> planogramAuditCellList = new ArrayList<ParcelablePlanogramAuditCell>();
				if (planogram.getPlanogramCellList() != null) {
					for (ParcelablePlanogramCell parcelablePlanogramCell : planogram.getPlanogramCellList()) {
						ParcelablePlanogramAuditCell parcelablePlanogramAuditCell = new ParcelablePlanogramAuditCell();
						parcelablePlanogramAuditCell.setColumnId(parcelablePlanogramCell.getColumnId());
						parcelablePlanogramAuditCell.setRowId(parcelablePlanogramCell.getRowId());
						parcelablePlanogramAuditCell.setPlanogramCellId(parcelablePlanogramCell.getPlanogramCellId());
						parcelablePlanogramAuditCell.setProductId(parcelablePlanogramCell.getProductId());
						parcelablePlanogramAuditCell.setProductName(parcelablePlanogramCell.getProductName());
						parcelablePlanogramAuditCell.setProductImageId(parcelablePlanogramCell.getProductImageId());
						parcelablePlanogramAuditCell.setPlanogramCellTypeId(parcelablePlanogramCell.getPlanogramCellTypeId());
						// A product cell with both spans 0 is normalised to 1 x 1 on both the
						// audit cell and the planogram cell itself. The grid below then sizes it
						// as a single cell.
						if ((parcelablePlanogramCell.getPlanogramCellTypeId() == PlanogramCellType.PRODUCT_CELL.getId()) && 
								(parcelablePlanogramCell.getColSpan() == 0 && parcelablePlanogramCell.getRowSpan() ==  0)) { 
							parcelablePlanogramAuditCell.setColSpan(1);
							parcelablePlanogramAuditCell.setRowSpan(1);
							parcelablePlanogramCell.setColSpan(1);
							parcelablePlanogramCell.setRowSpan(1);
						} else {
							parcelablePlanogramAuditCell.setColSpan(parcelablePlanogramCell.getColSpan());
							parcelablePlanogramAuditCell.setRowSpan(parcelablePlanogramCell.getRowSpan());
						}
						parcelablePlanogramAuditCell.setQty(parcelablePlanogramCell.getQty());
						
						planogramAuditCellList.add(parcelablePlanogramAuditCell);
					}
				}
				planogramAudit.setPlanogramAuditCellList(planogramAuditCellList);
			} 
			
			// Clears the previous render before the children are re-added.
			gridLayout.removeAllViews();
			
			if (planogram.getPlanogramCellList() != null) {
				// Sorts the planogram's own list in place by row, then by column, so cells are
				// added in reading order. A null element compares equal to anything.
				Collections.sort(planogram.getPlanogramCellList(), new Comparator<ParcelablePlanogramCell>(){
		            public int compare(ParcelablePlanogramCell parcelablePlanogramCell1, ParcelablePlanogramCell parcelablePlanogramCell2) {
		                if (parcelablePlanogramCell1 != null && parcelablePlanogramCell2 != null) {
		                	if (parcelablePlanogramCell1.getRowId() > parcelablePlanogramCell2.getRowId()) {
		                		return 1;
		                	} else if (parcelablePlanogramCell1.getRowId() < parcelablePlanogramCell2.getRowId()) {
		                		return -1;
		                	} else if (parcelablePlanogramCell1.getRowId() == parcelablePlanogramCell2.getRowId()) {
		                		if (parcelablePlanogramCell1.getColumnId() > parcelablePlanogramCell2.getColumnId()) {
		                			return 1;
		                		} else if (parcelablePlanogramCell1.getColumnId() < parcelablePlanogramCell2.getColumnId()) {
		                			return -1;
		                		} else if (parcelablePlanogramCell1.getColumnId() == parcelablePlanogramCell2.getColumnId()) {
		                		}
		                	}
		                }
		                return 0;
		            }
		        });
									
				planogramCellMap = new HashMap<Long, ParcelablePlanogramCell> ();
				for (ParcelablePlanogramCell parcelablePlanogramCell : planogram.getPlanogramCellList()) {
					planogramCellMap.put(parcelablePlanogramCell.getPlanogramCellId(), parcelablePlanogramCell);
				}
				
				// The list of distinct products is rebuilt unless it is an empty list from an
				// earlier render. Duplicates are skipped by product id, and only ids above 0
				// count. The image id is stored as a string in the image URL field.
				if (productList == null || productList.size() > 0) {								
					HashSet<Long> productImageIdSet = new HashSet<Long>();
					productList = new ArrayList<ParcelableProduct>();
					for (ParcelablePlanogramCell parcelablePlanogramCell : planogram.getPlanogramCellList()) {
						if (parcelablePlanogramCell.getProductId() > 0 && !productImageIdSet.contains(parcelablePlanogramCell.getProductId())) {
							ParcelableProduct parcelableProduct = new ParcelableProduct();
							productImageIdSet.add(parcelablePlanogramCell.getProductId());	
							parcelableProduct.setProductId(parcelablePlanogramCell.getProductId());
							parcelableProduct.setName(parcelablePlanogramCell.getProductName());
							parcelableProduct.setImageUrl("" + parcelablePlanogramCell.getProductImageId());
							productList.add(parcelableProduct);
						}
					}						
				}
				
				for (ParcelablePlanogramCell parcelablePlanogramCell : planogram.getPlanogramCellList()) {                		
					// Merge cells are not drawn. The area they cover is filled by the spanning
					// cell they belong to.
					if (parcelablePlanogramCell.getPlanogramCellTypeId() != PlanogramCellType.MERGE_CELL.getId()) {
						final long planogramCellId = parcelablePlanogramCell.getPlanogramCellId();
						// Row and column ids are 1-based in the data, and GridLayout specs are
						// 0-based.
						final int rowId = parcelablePlanogramCell.getRowId() - 1;
						
						// A span of 0 or less is treated as 1.
						int rowSpan = 1;
						if (parcelablePlanogramCell.getRowSpan() > 0) {
							rowSpan = parcelablePlanogramCell.getRowSpan();
						} 
						
						final int columnId = parcelablePlanogramCell.getColumnId() - 1;
						int columnSpan = 1;
						if (parcelablePlanogramCell.getColSpan() > 0) {
							columnSpan = parcelablePlanogramCell.getColSpan();
						}
						
						// Cells outside the declared row or column count are not placed.
						if (parcelablePlanogramCell.getRowId() > planogram.getnRows() || parcelablePlanogramCell.getColumnId() > planogram.getnColumns()) {
							continue;
						}
						
						Spec rowSpec = GridLayout.spec(rowId, rowSpan);
						Spec columnSpec = GridLayout.spec(columnId, columnSpan); 
						GridLayout.LayoutParams  gridParam = new GridLayout.LayoutParams(rowSpec, columnSpec);
						
						LinearLayout linearLayout  = new LinearLayout(this);
						linearLayout.setLayoutParams(gridParam);
						linearLayout.setOrientation(LinearLayout.VERTICAL);
						linearLayout.setBackground(getResources().getDrawable(R.drawable.gray_border));
						linearLayout.setPadding(1,1,1,1);
						
						// The image size scales with the span. A cell spanning 2 columns at 60 px
						// per column is 120 px wide.
						LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(widthPx*columnSpan, heightPx*rowSpan);
						ImageView imageView = new ImageView(this);
						imageView.setLayoutParams(layoutParam);
						imageView.setPadding(1,1,1,1);
						
						// Empty cells show the clear drawable. Cells with a positive image id load
						// their image in the background, with the missing-image drawable as
						// fallback. Any other cell shows the missing-image drawable.
						if (parcelablePlanogramCell.getPlanogramCellTypeId() == PlanogramCellType.EMPTY_CELL.getId()) {
							imageView.setImageDrawable(getResources().getDrawable(R.drawable.clear_pl));
						} else if (parcelablePlanogramCell.getProductImageId() > 0) {
							if (!imageViewMap.containsKey(parcelablePlanogramCell.getProductImageId())) {
								String tokenId =  application.getTokenId();
								String localDirStr = getFilesDir().getAbsolutePath();
								drawableManager.fetchDrawableOnThread(""+parcelablePlanogramCell.getProductImageId(), tokenId, localDirStr, imageView,
										getResources().getDrawable(R.drawable.image_missing_pl), PlanogramBaseActivity.this);
							} else {
								List<ImageView> imageViewList = imageViewMap.get(parcelablePlanogramCell.getProductImageId());
								if (imageViewList != null) {
									imageViewList.add(imageView);
								}
							}
						} else {
							imageView.setImageDrawable(getResources().getDrawable(R.drawable.image_missing_pl));
						}
						imageView.setOnClickListener(new View.OnClickListener(){
							@Override
							public void onClick(View v) {
								// Marks the cell as selected and greys its image. The filter stays
								// until the next redraw creates new views.
								selectedCellSet.add(planogramCellId);
								((ImageView)v).setColorFilter(getResources().getColor(R.color.grey));								
							}	
						});
						
						// An audit cell with the same cell id but a different product id is
						// highlighted with the header colour and a white filter.
						if (planogramCellId > 0 && planogramCellMap.containsKey(planogramCellId) && planogramAudit.getPlanogramAuditCellList() != null) {
							for (ParcelablePlanogramAuditCell parcelablePlanogramAuditCell1 : planogramAudit.getPlanogramAuditCellList()) {
								if (parcelablePlanogramAuditCell1 != null && parcelablePlanogramAuditCell1.getPlanogramCellId() == planogramCellId
										&& (parcelablePlanogramAuditCell1.getProductId() != parcelablePlanogramCell.getProductId())) {
									linearLayout.setBackgroundColor(getResources().getColor(R.color.action_item_header_background));
									imageView.setColorFilter(getResources().getColor(R.color.white));								
								}
							}
						}
						
						imageView.setScaleType(ScaleType.FIT_CENTER);
						
						linearLayout.addView(imageView);
						gridLayout.addView(linearLayout, gridParam);												
	                }                        
	            }
			}
		}
	}
	
	/**
	 * Sets the grid width from the zoom level as dp per column: 12, 15, 18, 20, 25, 30, 40, 60,
	 * 80, 100 and 120 for levels 1 to 11. It then sizes the scrolling column area and derives
	 * minWidth. nColumns must be positive, because it is a divisor below.
	 */
	public void setTotalWidth(int nColumns) {
		if (zoomLevel == 5) {
			currentWidthDp = 25*nColumns;
		} else if (zoomLevel == 4) {
			currentWidthDp = 20*nColumns;
		} else if (zoomLevel == 3) {
			currentWidthDp = 18*nColumns;
		} else if (zoomLevel == 2) {
			currentWidthDp = 15*nColumns;
		} else if (zoomLevel == 1) {
			currentWidthDp = 12*nColumns;
		} else if (zoomLevel == 6) {
			currentWidthDp = 30*nColumns;
		} else if (zoomLevel == 7) {
			currentWidthDp = 40*nColumns;
		} else if (zoomLevel == 8) {
			currentWidthDp = 60*nColumns;
		} else if (zoomLevel == 9) {
			currentWidthDp = 80*nColumns;
		} else if (zoomLevel == 10) {
			currentWidthDp = 100*nColumns;
		} else if (zoomLevel == 11) {
			currentWidthDp = 120*nColumns;
		}
		
		ViewGroup.LayoutParams viewParams = horizontalScrollView.getLayoutParams();
		// Adds 2 dp per column and 20 dp for the row label column. For 10 columns at zoom 8, this
		// is dpToPx(600 + 20 + 20) = dpToPx(640).
		int totalWidthPx = dpToPx(currentWidthDp + 2*nColumns + 20);
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenHeightPixels = dm.heightPixels;
		int screenWidthPixels = dm.widthPixels;
		
		// Leaves 220 dp of screen width for the surrounding panels.
		screenWidthPixels = screenWidthPixels - dpToPx(220);
		
		// A grid narrower than the available width is stretched to fill it, minus 2 dp per column.
		if (totalWidthPx < screenWidthPixels) {
			totalWidthPx =  screenWidthPixels - dpToPx(2*nColumns);
		}
		// The per-cell floor is the width left after the borders and the label column, split
		// evenly among the columns.
		minWidth = (totalWidthPx - dpToPx(2*nColumns + 20))/nColumns;
				
		viewParams.width = totalWidthPx;
		horizontalScrollView.setLayoutParams(viewParams);
	}
	
	/**
	 * Rebuilds the column header as a blank lead cell followed by numbered cells. Each numbered
	 * cell is width + 2 px wide, matching a grid cell plus its 1 px padding on each side.
	 */
	public void updateColumnCountLayout(int width, int totalWidth) {
		if (planogram != null) {
			columnCountLayout.removeAllViews();
			int columnCount  = planogram.getnColumns();
			TextView textView = new TextView(this);
			textView.setText("");
			// Blank lead cell above the row labels, dpToPx(20) px wide.
			textView.setLayoutParams(new LinearLayout.LayoutParams(dpToPx(20), LayoutParams.MATCH_PARENT));
			textView.setGravity(Gravity.CENTER);
			textView.setBackgroundColor(getResources().getColor(R.color.white));
			textView.setTextColor(getResources().getColor(R.color.black));
			columnCountLayout.addView(textView);
					
			// column is advanced inside the body so the label shows the 1-based number
			for (int column = 0; column < columnCount; ) {
				TextView textView1 = new TextView(this);
				column = column + 1;
				if ((column - 1) < planogram.getnColumns()) {
					textView1.setText(""+column);
				} else {
					textView1.setText("");
				}
				textView1.setLayoutParams(new LinearLayout.LayoutParams(width+2, LayoutParams.MATCH_PARENT));
				textView1.setGravity(Gravity.CENTER);
				textView1.setBackgroundColor(getResources().getColor(R.color.white));
				textView1.setTextColor(getResources().getColor(R.color.black));
				// Uses smaller text for more than 30 columns when zoomed below level 4, where the
				// columns are narrow.
				if (columnCount > 30 && zoomLevel < 4) {
					textView1.setTextSize(10);
				} else {
					textView1.setTextSize(12);
				}
				columnCountLayout.addView(textView1);
			}
		}
	}
	
	/**
	 * Adds one numbered label per row. Each label is given the same height in px as a single-row
	 * cell.
	 */
	public void updateRowCountLayout(int height) {
		if (planogram != null) {
		int rowCount  = planogram.getnRows();
			rowCountLayout.removeAllViews();
			for (int i = 0; i < rowCount; i++) {
				TextView textView = new TextView(this);
				textView.setText("" + (i+1));
				textView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height));
				textView.setGravity(Gravity.CENTER);
				textView.setBackgroundColor(getResources().getColor(R.color.white));
				textView.setTextColor(getResources().getColor(R.color.black));
				rowCountLayout.addView(textView);
			}
		}
	}
	
	@Override
	public void createActionMenu() {
		// Only the first action slot, the refresh item, is filled here before
		// super.createActionMenu() runs.
		actionMenuItems = new ActionMenuItem[6];
		footerItems = new FooterItem[3];
    	
        actionMenuItems[0] = new ActionMenuItem(getDrawableId("refresh", R.drawable.refresh), PrivateLabelConstantsBO.REFRESH.getName(), R.string.icon_text_refresh, new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Refresh re-binds the views and redraws the grid from the current planogram and
				// audit.
				updateFields();
			}
        });
        
        super.createActionMenu();
        addButtons();
    }	
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back first closes an open slide menu and only finishes the activity when no menu is
		// shown.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if ((slidemenu != null) && slidemenu.isMenuIsShown()) {
				slidemenu.hide();
			} else {
				finish();
			}
		} else {
			super.onKeyUp(keyCode, event);
		}
		// Returns true for every key, including the ones handed to super.
		return true;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (requestCode == SCAN_REQUEST_CODE) {
			// A cancelled scan or a different request code does nothing.
			if (resultCode == RESULT_OK) {
				String contents = intent.getStringExtra("SCAN_RESULT");
				String format = intent.getStringExtra("SCAN_RESULT_FORMAT");
				if (contents != null) {
					// Surrounding whitespace is trimmed before the scanned code is used as the
					// search text.
					searchProductList(contents.trim());					
				} else {
					Toast.makeText(PlanogramBaseActivity.this, getResources().getString(R.string.scan_no_result), Toast.LENGTH_LONG).show();
				}
			}
		}
	}
	
	@Override
	public void onDestroy() {
		// Cancels the timer so its thread does not outlive the activity.
		timer.cancel();
		super.onDestroy();
	}
	
	// convert from dp to px
	public int dpToPx(int dp) {
		// The result is 5 px below the exact conversion. At density 2, 20 dp gives 40 - 5 = 35 px.
		Resources r = getResources();
		return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()) - 5);
	}
	
	// convert from px to dp
	public int pxToDp(int px) {
		// Divides by xdpi / 160 rather than the logical density. With an xdpi of 320, 100 px gives
		// 50 dp.
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		return Math.round(px / (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
	}		
}
