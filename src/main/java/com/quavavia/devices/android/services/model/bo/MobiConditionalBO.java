/*
 * Models one condition row, made of a join operator id, a comparison operator id and left and
 * right operand lists, built from JSON with Gson's tree API. getConditionalArrayListFromJson turns
 * a JSON array into rows by calling fromJsonObject on each element, and that method builds every
 * operand through MobiConditionalOperandBO.fromJsonObject. The static getExpressionResult folds an
 * operand list into one string. For a field operand it first finds the field by the operand's
 * value, then finds the filled value by that field's form field id.
 */
package com.quavavia.devices.android.services.model.bo;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quavavia.device.common.util.StringUtil;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableFilledField;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableMobiField;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MobiConditionalBO {

	/**
	 * Stays 0 when the JSON has no joinOperatorType key, and 0 matches no join operator id.
	 */
	private int joinOperatorType;
	private int operatorType;
	/**
	 * Both operand lists stay null unless the JSON has the key; a key holding an empty array gives
	 * an empty list.
	 */
	private List<MobiConditionalOperandBO> lhs;
	private List<MobiConditionalOperandBO> rhs;
	
	/**
	 * Expects the whole string to be a JSON array of objects. Gson throws if the top level, or any
	 * element, has another shape. An empty array yields an empty list.
	 */
	public static List<MobiConditionalBO> getConditionalArrayListFromJson(String jsonString) {
		
		List<MobiConditionalBO> items = new ArrayList<MobiConditionalBO>();
		
		JsonElement mobiJsonElement = new JsonParser().parse(jsonString);
		
		if( mobiJsonElement != null) {
			
			JsonArray jsonArray = mobiJsonElement.getAsJsonArray();
			
			if(jsonArray != null) {
				
				for(int i=0;i< jsonArray.size(); i++) {
					
					JsonObject jsonObject = jsonArray.get(i).getAsJsonObject();
					
					MobiConditionalBO feature = new MobiConditionalBO();
					
					feature.fromJsonObject(jsonObject);

					items.add(feature);
				}	
			}	
		}
		
		return items;
	}

	public void fromJsonObject(JsonObject jsonObject) {
		if( jsonObject != null) {
			
			// Each key is optional. An absent key leaves the field as it was, so a reused object
			// keeps its older values, while a present lhs or rhs replaces the earlier list rather
			// than appending to it.
			if( jsonObject.has("joinOperatorType")) {
				this.joinOperatorType = jsonObject.get("joinOperatorType").getAsInt();
			}
			if( jsonObject.has("operatorType")) {
				this.operatorType = jsonObject.get("operatorType").getAsInt();
			}
			
			if( jsonObject.has("lhs")) {
				JsonElement lhsList = jsonObject.get("lhs");
				
				this.lhs = new ArrayList<MobiConditionalOperandBO>();
				
				JsonArray jsonArray = lhsList.getAsJsonArray();
				
				if(jsonArray != null) {
					
					for(int i=0;i< jsonArray.size(); i++) {
						
						JsonObject operandJsonObject = jsonArray.get(i).getAsJsonObject();
						
						MobiConditionalOperandBO operandBO = new MobiConditionalOperandBO();
						
						operandBO.fromJsonObject(operandJsonObject);

						this.lhs.add(operandBO);
					}	
				}	
			}
			
			if( jsonObject.has("rhs")) {
				JsonElement rhsList = jsonObject.get("rhs");
				
				this.rhs = new ArrayList<MobiConditionalOperandBO>();
				
				JsonArray jsonArray = rhsList.getAsJsonArray();
				
				if(jsonArray != null) {
					
					for(int i=0;i< jsonArray.size(); i++) {
						
						JsonObject operandJsonObject = jsonArray.get(i).getAsJsonObject();
						
						MobiConditionalOperandBO operandBO = new MobiConditionalOperandBO();
						
						operandBO.fromJsonObject(operandJsonObject);

						this.rhs.add(operandBO);
					}	
				}	
			}
		}
		
	}	
	
	/**
	 * Parses a single JSON object using the same keys as fromJsonObject; Gson throws if the top
	 * level is not an object.
	 */
	public void fromJson(String jsonString) {
		
		JsonElement mobiJsonElement = new JsonParser().parse(jsonString);
		
		if( mobiJsonElement != null) {
			
			JsonObject jsonObject = mobiJsonElement.getAsJsonObject();
			this.fromJsonObject(jsonObject);			
		}
	
	}	
	

	/**
	 * Gson writes fields under their Java names, which are the keys fromJsonObject reads, so
	 * fromJson can parse this output back.
	 */
	public String toJson() {
		return new Gson().toJson(this);
	}
	public int getJoinOperatorType() {
		return joinOperatorType;
	}

	public int getOperatorType() {
		return operatorType;
	}

	public List<MobiConditionalOperandBO> getRhs() {
		return rhs;
	}

	public List<MobiConditionalOperandBO> getLhs() {
		return lhs;
	}

	public void setJoinOperatorType(int joinOperatorType) {
		this.joinOperatorType = joinOperatorType;
	}

	public void setOperatorType(int operatorType) {
		this.operatorType = operatorType;
	}

	public void setRhs(List<MobiConditionalOperandBO> rhs) {
		this.rhs = rhs;
	}

	public void setLhs(List<MobiConditionalOperandBO> lhs) {
		this.lhs = lhs;
	}
	
	/**
	 * Folds operands from left to right into one string. An operand's value is the filled field's
	 * value when it is a MOBI_FIELD found in both maps, its own text when it is a LITERAL, and ""
	 * otherwise. An operand with an expressionOperatorType of 0 or less replaces the running
	 * result rather than combining with it, so the first operand normally carries no operator. A
	 * null or empty list returns null.
	 */
	public static String getExpressionResult(List<MobiConditionalOperandBO> evaluatedOperands, Map<String, ParcelableMobiField> mobiFieldsMap ,Map<Long, ParcelableFilledField> filledFieldsMap) {
		
		String resultValue = null;
		
		if( evaluatedOperands != null) {
			
			for(MobiConditionalOperandBO operand : evaluatedOperands) {
				
				String operandValue = "";
				
				if(operand.getOperandType() ==  MobiConditionalOperandTypeBO.MOBI_FIELD.getId() ) { // Field
					
					if(operand.getOperandValue() != null && mobiFieldsMap != null && mobiFieldsMap.containsKey(operand.getOperandValue())) {
						
						ParcelableMobiField field = mobiFieldsMap.get(operand.getOperandValue());
						
						if(field != null && filledFieldsMap != null && filledFieldsMap.containsKey(field.getFormFieldId())) {
							
							ParcelableFilledField filledField = filledFieldsMap.get(field.getFormFieldId());
							
							if( filledField != null) {
								
								operandValue = filledField.getValue();
							}
						}	
					}	
				} else if(operand.getOperandType() ==  MobiConditionalOperandTypeBO.LITERAL.getId() ) {
					
					if(operand.getOperandValue() != null) {
						
						operandValue = operand.getOperandValue();
					}	
				}
				
				// A positive id that findByID does not know, such as 9, skips the operand entirely
				// and leaves the result unchanged.
				if( operand.getExpressionOperatorType() > 0 ) {
					MobiExpressionOperatorTypeBO expressionOperatorType = MobiExpressionOperatorTypeBO.findByID(operand.getExpressionOperatorType());
					
					if( expressionOperatorType != null) {
						
						switch (expressionOperatorType) {

							case ADD:

								// Both sides go through StringUtil.getDoubleValue with 0.0 as the
								// fallback argument. Example: the operand "2" with no operator,
								// then "3" with ADD, give "2" and then "5.0", if the helper reads
								// both as numbers.
								double tempValue = StringUtil.getDoubleValue(resultValue, 0.0);
								double secondValue = StringUtil.getDoubleValue(operandValue, 0.0);
								
								tempValue = tempValue + secondValue;
								
								resultValue = "" + tempValue;
								
								break;
								
							case SUBSTRACT:
	
								tempValue = StringUtil.getDoubleValue(resultValue, 0.0);
								secondValue = StringUtil.getDoubleValue(operandValue, 0.0);
								
								tempValue = tempValue - secondValue;
								
								resultValue = "" + tempValue;
								
								break;
								
							case MULTIPLY:
								
								tempValue = StringUtil.getDoubleValue(resultValue, 0.0);
								secondValue = StringUtil.getDoubleValue(operandValue, 0.0);
								
								tempValue = tempValue * secondValue;
								
								resultValue = "" + tempValue;
								
								break;
								
							case DIVIDE:
								
								tempValue = StringUtil.getDoubleValue(resultValue, 0.0);
								secondValue = StringUtil.getDoubleValue(operandValue, 0.0);
								
								// Double division does not throw: a zero divisor gives Infinity,
								// or NaN when the running value is also zero.
								tempValue = tempValue / secondValue;
								
								resultValue = "" + tempValue;
								
								break;
								
							case STRING_CONCATENATE:
								
								// Joins the texts without any numeric parsing, so a running "5"
								// and an operand "3" give "53".
								resultValue = resultValue + operandValue;
								
								break;
								
							default:
								
								resultValue = resultValue + operandValue;
								
								break;
						}
					}
				} else {
					
					// With no operator, the running result is discarded and replaced by this
					// operand's value.
					resultValue = operandValue;
				}
				
			}
		}
		
		return resultValue;
	}

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
