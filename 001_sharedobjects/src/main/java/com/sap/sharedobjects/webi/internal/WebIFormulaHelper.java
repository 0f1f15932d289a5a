package com.sap.sharedobjects.webi.internal;

import com.sap.sl.dictionary.Group;
import com.sap.sl.dictionary.GroupingVariable;

import java.util.List;

/**
 * 
 * Formulae Helper for comparison and conversion specific purpose.
 *
 */
public class WebIFormulaHelper
{
    /**
     * Normalizes the given tokenized expression.
     * @param szTokens the tokenized expression.
     * @return the normalized token form.
     */
    public static String   normalize(String   szTokens)
    {   
        // Parses and re-renders, so equivalent spellings of one expression yield identical
        // strings.
        ExpressionTranslator   et   =   new   ExpressionTranslator(szTokens);   
        return   et.toString();   
    }
    
    /**
     * Helps to check if 2 grouping variables have the same definition.
     * @param v1 first grouping variable.
     * @param v2 second grouping variable.
     * @return true if same definition, false otherwise.
     */
    public static boolean haveSameDefinition(GroupingVariable v1, GroupingVariable v2)
    {
        // The same reference, including both null, counts as the same definition. Exactly one null
        // gives false.
        boolean same = v1 == v2;
        
        if( !same )
        {
            same = v1 != null && v2 != null &&
                    v1.getName().equals(v2.getName()) &&
                    v1.getParentId().equals(v2.getParentId()) &&
                    v1.getUnusedGroupLabel().equals(v2.getUnusedGroupLabel()) &&
                    v1.getUnusedGroupStrategy().equals(v2.getUnusedGroupStrategy()) &&
                    haveSameDefinition(v1.getGroups(), v2.getGroups());            
        }
        
        return same;
    }
    
    private static boolean haveSameDefinition(List<Group> groups1, List<Group> groups2)
    {
        // Group order is ignored. Two empty lists count as the same.
        boolean same = groups1.size() == groups2.size();

        if( same )
        {
            // compare groups 1 by 1, matching them by label
            for( Group group1 : groups1 )
            {
                String label1 = group1.getLabel();
                // Reset for each group, so a label missing from groups2 leaves false and ends the
                // comparison.
                same = false;
                
                for( Group group2 : groups2 )
                {
                    if( label1.equals(group2.getLabel()) )
                    {
                        List<String> items1 = group1.getItems();
                        List<String> items2 = group2.getItems();
                        // Item order is ignored: sizes must match and each list must hold the
                        // other's items, so [a, b] matches [b, a].
                        same = items1.size() == items2.size() && items1.containsAll(items2)
                                && items2.containsAll(items1);
                        break;
                    }
                }
                
                if( !same ) break;
            }
        }
        
        return same;
    }
}
