/*
 * Represents an estimate as an EntityDTO whose type id is set to ESTIMATE in the constructor. It
 * carries amounts, tax, dates and assignment data, nested customer, address, contact and line-item
 * DTOs, and lists of items, related entities and discounts. The string fromJson first lets the
 * superclass read the inherited fields from the text. It then parses the text again, assigns the
 * scalar fields, builds each nested DTO through that DTO's own fromJson, and finally rebuilds the
 * three lists. toJson writes the fields with Gson under their names, which are the keys that
 * fromJson reads.
 */
package com.quavavia.device.common.dto;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EstimateDTO extends EntityDTO
{
	
	private static final long serialVersionUID = 78728386304863531L;
	
	/**
	 * This map is static, so every instance shares it, and the setter replaces it for all of them.
	 * Because the field is static, Gson leaves it out of toJson.
	 */
	private static HashMap<Integer, Integer> statusStringMap = new HashMap<Integer, Integer>();
	private long invoiceId;
	private double totalAmount;
	private double tax;
	private CustomerDTO customer;
	private InvoiceItemDTO newLineItem;
	private AddressDTO address;
	private long dueDate;
	/**
	 * The list starts empty, not null. fromJson replaces it with a new list on every call.
	 */
	private List<InvoiceItemDTO> invoiceItemList = new ArrayList<InvoiceItemDTO>();
	private long assignedDate;
	private long assignedTo;
	private String assignedToName;
	private long rejectedDate;
	private long acceptedDate;
	private String estimateNumber;
	private long signatureId;
	private ContactDTO contact;
	private boolean checkout = false;
	private List<RelatedEntityDTO> relatedEntityDTOList = new ArrayList<RelatedEntityDTO>();
	/**
	 * This is a raw Vector that stays null until a setter or fromJson fills it. fromJson puts
	 * InvoiceDiscountDTO elements into it.
	 */
	private Vector discountList;
	private double salesTaxRate;
	private long salesTaxId;

	public EstimateDTO()
	{
		super();
		// The type id is assigned after super(), so it overrides any value that the superclass
		// constructor may have set.
		this.entityTypeId = EntityType.ESTIMATE.getId();
	}

	/**
	 * 
	 * Serializes this DTO into a JSON string
	 * 
	 */
	@Override
	public String toJson()
	{
		Gson gson = new Gson();
		return gson.toJson(this);
	}

	// Getter and setter

	public long getEstimateId()
	{
		// The estimate id is the inherited entityId and has no separate field or setter.
		return entityId;
	}

	public double getTax()
	{
		return tax;
	}

	public void setTax(double tax)
	{
		this.tax = tax;
	}

	public double getTotalAmount()
	{
		return totalAmount;
	}

	public void setTotalAmount(double totalAmount)
	{
		this.totalAmount = totalAmount;
	}

	public CustomerDTO getCustomer()
	{
		return customer;
	}

	public void setCustomer(CustomerDTO customer)
	{
		this.customer = customer;
	}

	public AddressDTO getAddress()
	{
		return address;
	}

	public void setAddress(AddressDTO address)
	{
		this.address = address;
	}

	public List<InvoiceItemDTO> getInvoiceItemList()
	{
		return invoiceItemList;
	}

	public void setInvoiceItemList(List<InvoiceItemDTO> invoiceItemList)
	{
		// The setter stores the list the caller passes in, so later changes the caller makes to
		// that list show up here.
		this.invoiceItemList = invoiceItemList;
	}

	public static HashMap<Integer, Integer> getStatusStringMap()
	{
		return statusStringMap;
	}

	public static void setStatusStringMap(
			HashMap<Integer, Integer> statusStringMap)
	{
		// This replaces the shared map for every EstimateDTO.
		EstimateDTO.statusStringMap = statusStringMap;
	}

	public InvoiceItemDTO getNewLineItem()
	{
		return newLineItem;
	}

	public void setNewLineItem(InvoiceItemDTO newLineItem)
	{
		this.newLineItem = newLineItem;
	}

	public long getInvoiceId()
	{
		return invoiceId;
	}

	public void setInvoiceId(long invoiceId)
	{
		this.invoiceId = invoiceId;
	}

	public long getDueDate()
	{
		return dueDate;
	}

	public void setDueDate(long dueDate)
	{
		this.dueDate = dueDate;
	}

	public long getAssignedDate()
	{
		return assignedDate;
	}

	public void setAssignedDate(long assignedDate)
	{
		this.assignedDate = assignedDate;
	}

	public long getRejectedDate()
	{
		return rejectedDate;
	}

	public void setRejectedDate(long rejectedDate)
	{
		this.rejectedDate = rejectedDate;
	}

	public long getAcceptedDate()
	{
		return acceptedDate;
	}

	public void setAcceptedDate(long acceptedDate)
	{
		this.acceptedDate = acceptedDate;
	}

	public long getAssignedTo()
	{
		return assignedTo;
	}

	public void setAssignedTo(long assignedTo)
	{
		this.assignedTo = assignedTo;
	}

	public String getAssignedToName()
	{
		return assignedToName;
	}

	public void setAssignedToName(String assignedToName)
	{
		this.assignedToName = assignedToName;
	}

	public String getEstimateNumber()
	{
		return estimateNumber;
	}

	public void setEstimateNumber(String estimateNumber)
	{
		this.estimateNumber = estimateNumber;
	}

	public ContactDTO getContact()
	{
		return contact;
	}

	public void setContact(ContactDTO contact)
	{
		this.contact = contact;
	}

	@Override
	public String getName()
	{
		return name;
	}

	@Override
	public void setName(String name)
	{
		this.name = name;
	}

	public long getSignatureId()
	{
		return signatureId;
	}

	public void setSignatureId(long signatureId)
	{
		this.signatureId = signatureId;
	}

	public boolean isCheckout()
	{
		return checkout;
	}

	public void setCheckout(boolean checkout)
	{
		this.checkout = checkout;
	}

	public List<RelatedEntityDTO> getRelatedEntityDTOList()
	{
		return relatedEntityDTOList;
	}

	public void setRelatedEntityDTOList(List<RelatedEntityDTO> relatedEntityDTOList)
	{
		this.relatedEntityDTOList = relatedEntityDTOList;
	}

	public Vector getDiscountList()
	{
		return discountList;
	}

	public void setDiscountList(Vector discountList)
	{
		this.discountList = discountList;
	}

	public double getSalesTaxRate()
	{
		return salesTaxRate;
	}

	public void setSalesTaxRate(double salesTaxRate)
	{
		this.salesTaxRate = salesTaxRate;
	}

	public long getSalesTaxId()
	{
		return salesTaxId;
	}

	public void setSalesTaxId(long salesTaxId)
	{
		this.salesTaxId = salesTaxId;
	}
	
	@Override
	public void fromJson(String jsonStr)
	{
		// A null or empty string leaves every field unchanged.
		if (jsonStr != null && jsonStr.length() > 0)
		{
			JSONObject jSONObject = null;
			try
			{
				// The superclass reads the inherited fields from the same text, and that text is
				// then parsed a second time below into a separate JSONObject.
				super.fromJson(jsonStr);
				
				jSONObject = new JSONObject(jsonStr);
				// Scalar fields are assigned only when their key is present and not null, so
				// missing keys keep their old values. The three lists further down are reset
				// instead.
				if (!jSONObject.isNull("totalAmount"))
				{
					this.totalAmount = jSONObject.getDouble("totalAmount");
				}
				if (!jSONObject.isNull("tax"))
				{
					this.tax = jSONObject.getDouble("tax");
				}
				
				if (!jSONObject.isNull("salesTaxId"))
				{
					this.salesTaxId = jSONObject.getLong("salesTaxId");
				}
				
				if (!jSONObject.isNull("salesTaxRate"))
				{
					this.salesTaxRate = jSONObject.getDouble("salesTaxRate");
				}
				
				if (!jSONObject.isNull("invoiceId"))
				{
					this.invoiceId = jSONObject.getLong("invoiceId");
				}
				if (!jSONObject.isNull("dueDate"))
				{
					this.dueDate = jSONObject.getLong("dueDate");
				}
				if (!jSONObject.isNull("assignedDate"))
				{
					this.assignedDate = jSONObject.getLong("assignedDate");
				}
				if (!jSONObject.isNull("rejectedDate"))
				{
					this.rejectedDate = jSONObject.getLong("rejectedDate");
				}
				if (!jSONObject.isNull("acceptedDate"))
				{
					this.acceptedDate = jSONObject.getLong("acceptedDate");
				}
				if (!jSONObject.isNull("assignedTo"))
				{
					this.assignedTo = jSONObject.getLong("assignedTo");
				}
				if (!jSONObject.isNull("assignedToName"))
				{
					this.assignedToName = jSONObject.getString("assignedToName");
				}
				if (!jSONObject.isNull("estimateNumber"))
				{
					this.estimateNumber = jSONObject.getString("estimateNumber");
				}
				if (!jSONObject.isNull("signatureId"))
				{
					this.signatureId = jSONObject.getLong("signatureId");
				}
				if (!jSONObject.isNull("checkout"))
				{
					this.checkout = jSONObject.getBoolean("checkout");
				}
				
				if (!jSONObject.isNull("newLineItem"))
				{
					// newLineItem and customer are created before the nested object is fetched. If
					// getJSONObject throws because the value is not an object, the field is left
					// holding an empty DTO and the reads after it are skipped. address and contact
					// are created only after a nested object has been obtained.
					this.newLineItem = new InvoiceItemDTO();
					JSONObject newLineItemJSONObj = jSONObject.getJSONObject("newLineItem");
					if (newLineItemJSONObj != null)
					{
						newLineItem.fromJson(newLineItemJSONObj);
					}
				}
				
				if (!jSONObject.isNull("customer"))
				{
					this.customer = new CustomerDTO();
					JSONObject customerJSONOBj = jSONObject.getJSONObject("customer");
					if (customerJSONOBj != null)
					{
						customer.fromJson(customerJSONOBj);
					}
				}
				
				if (!jSONObject.isNull("address"))
				{
					JSONObject addressJSONObj = jSONObject
							.getJSONObject("address");
					if (addressJSONObj != null)
					{
						this.address = new AddressDTO();
						this.address.fromJson(addressJSONObj);
					}
				}
				
				if (!jSONObject.isNull("contact"))
				{
					JSONObject contactJSONObj = jSONObject
							.getJSONObject("contact");
					if (contactJSONObj != null)
					{
						this.contact = new ContactDTO();
						this.contact.fromJson(contactJSONObj);
					}
				}

				// The list is reset even when the key is missing. For example, an estimate holding
				// 3 items, parsed from JSON without "invoiceItemList", ends up with 0 items.
				invoiceItemList = new ArrayList<InvoiceItemDTO>();
				if (!jSONObject.isNull("invoiceItemList"))
				{
					JSONArray invoiceItemListJSONArr = jSONObject
							.getJSONArray("invoiceItemList");
					if (invoiceItemListJSONArr != null)
					{
						// Every element must be a JSON object. Any other element makes
						// getJSONObject throw, which stops the loop and every read after it.
						for (int i = 0; i < invoiceItemListJSONArr.length(); i++)
						{
							JSONObject invoiceItemListJSONObj = invoiceItemListJSONArr
									.getJSONObject(i);
							if (invoiceItemListJSONObj != null)
							{
								InvoiceItemDTO invoiceItem = new InvoiceItemDTO();
								invoiceItem.fromJson(invoiceItemListJSONObj);
								invoiceItemList.add(invoiceItem);
							}
						}
					}
				}
				
				relatedEntityDTOList = new ArrayList<RelatedEntityDTO>();
				// The key read here is the field name relatedEntityDTOList, or relatedEntityList when that is absent.
				String relatedEntityKey = jSONObject.isNull("relatedEntityDTOList") ? "relatedEntityList" : "relatedEntityDTOList";
				// When both keys are present, relatedEntityDTOList is used. When neither is
				// present, this test is false and the list stays empty. A JSON null under
				// relatedEntityDTOList also falls back to relatedEntityList.
				if (!jSONObject.isNull(relatedEntityKey))
				{
					JSONArray relatedEntityListJSONArr = jSONObject.getJSONArray(relatedEntityKey);
					if(relatedEntityListJSONArr!=null)
					{
						for (int i = 0; i < relatedEntityListJSONArr.length(); i++)
						{
							JSONObject relatedEntityJSONObj = relatedEntityListJSONArr.getJSONObject(i);
							if(relatedEntityJSONObj!=null)
							{
								RelatedEntityDTO relatedEntityDTO = new RelatedEntityDTO();
								relatedEntityDTO.fromJson(relatedEntityJSONObj);
								relatedEntityDTOList.add(relatedEntityDTO);
							}
						}
					}
				}
				
				// discountList is always assigned a new Vector here, so after a parse that reaches
				// this line it is never null, only possibly empty.
				discountList = new Vector<InvoiceDiscountDTO>();
				if (!jSONObject.isNull("discountList"))
				{
					JSONArray discountListJSONArr = jSONObject
							.getJSONArray("discountList");
					if (discountListJSONArr != null)
					{
						for (int i = 0; i < discountListJSONArr.length(); i++)
						{
							JSONObject discountJSONObj = discountListJSONArr
									.getJSONObject(i);
							if (discountJSONObj != null)
							{
								InvoiceDiscountDTO discountDTO = new InvoiceDiscountDTO();
								discountDTO.fromJson(discountJSONObj);
								discountList.add(discountDTO);
							}
						}
					}
				}
			}
			catch (JSONException e)
			{
				// Fields read before the failing key keep their new values, and fields after it
				// keep their previous ones.
				e.printStackTrace();
			}
		}
	}

	public static long getSerialVersionUID()
	{
		// This static accessor exposes the serialization id, which is otherwise private.
		return serialVersionUID;
	}

}
