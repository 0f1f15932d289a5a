package com.sap.sharedobjects.component.sl;

import com.sap.sharedobjects.interfaces.enums.ExpressionDatatype;
import com.sap.sharedobjects.interfaces.enums.ExpressionQualification;
import com.sap.sl.datasource.DataType;

/**
 * 
 * Utility class for converting dsl data types to SharedObject expression datatypes
 *
 */
public class SLTypeConverter {


	/**
	 * get SO Expression DataType from LineSDK/UniverseData DataType
	 * @param slType the LineSDK type
	 * @return the SOExpressionDatatype, if supported by current LineSDK version, otherwise UNKNOWN
	 */	
	public static ExpressionDatatype getSODatatype(DataType slType)
	{
		// A null type throws NullPointerException. Only STRING, NUMERIC and DATE_TIME map across;
		// the listed cases and any constant not listed yield UNKNOWN.
		switch(slType) {
		case STRING:
			return ExpressionDatatype.STRING;
		case NUMERIC:
			return ExpressionDatatype.NUMERIC;
		case DATE_TIME:
			return ExpressionDatatype.DATE_TIME;
		case BLOB:
		case BOOLEAN:
		case NULL:
		case DATE:
		case TIME:
		case LONG_TEXT:
		case PERCENT:
		case CURRENCY:
		case MEMBER:
		case SCIENTIFIC:
		case DATA_UNKNOWN:
			break;
		}
		return ExpressionDatatype.UNKNOWN;
	}

	/**
	 * get SO Expression Qualification from LineSDK/UniverseData Qualification
	 * @param slQual the LineSDK qualification
	 * @return the SOExpressionQulification, if supported by current LineSDK version, otherwise UNKNOWN
	 */	
	public static ExpressionQualification getSOQualification(com.sap.sl.dictionary.ExpressionQualification slQual)
	{
		// A null qualification throws NullPointerException. HIERARCHY, LEVEL and any constant not
		// listed yield UNKNOWN.
		switch(slQual) {
		case ATTRIBUTE:
			return ExpressionQualification.ATTRIBUTE;
		case DIMENSION:
			return ExpressionQualification.DIMENSION;
		case MEASURE:
			return ExpressionQualification.MEASURE;
		case HIERARCHY:
		case LEVEL:
			break;
		}
		return ExpressionQualification.UNKNOWN;
	}
}
