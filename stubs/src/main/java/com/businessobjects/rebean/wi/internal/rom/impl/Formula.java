// Stand-in for the report engine's report output objects: it cannot be had here. A formula in its token form.
package com.businessobjects.rebean.wi.internal.rom.impl;

import com.businessobjects.rebean.wi.internal.rom.IFormula;
import com.businessobjects.rebean.wi.internal.rom.IFormulaToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Tokens are a type character and a value, joined by '$' (e.g. "f301$oDP0.DO1" is "=[object DP0.DO1]");
 * 'o' tokens name dictionary objects by their key; in an 'l' (literal) token, "$$" stands for '$'.
 */
public class Formula implements IFormula {
    private final String m_tokens;

    public Formula(String tokens) { m_tokens = tokens; }

    public String getTokens() { return m_tokens; }

    public List<IFormulaToken> getTokenList() {
        List<IFormulaToken> list = new ArrayList<>();
        for (int pos = 0, end; pos < m_tokens.length(); pos = end + 1) {
            end = m_tokens.indexOf('$', pos);
            while (m_tokens.charAt(pos) == 'l' && end >= 0 && m_tokens.startsWith("$$", end)) end = m_tokens.indexOf('$', end + 2);
            end = end < 0 ? m_tokens.length() : end;
            if (end > pos) list.add(new Token(m_tokens.charAt(pos), m_tokens.substring(pos + 1, end)));
        }
        return list;
    }

    /** The keys of the dictionary objects the formula uses. */
    public List<String> getObjectKeys() {
        List<String> keys = new ArrayList<>();
        for (IFormulaToken token : getTokenList()) {
            if (token.getTokenType() == 'o') keys.add(token.getValue());
        }
        return keys;
    }

    /** The same formula with each object key replaced by the one the map gives, if any. */
    public Formula mapKeys(Map<String, String> keys) {
        StringBuilder out = new StringBuilder();
        for (IFormulaToken token : getTokenList()) {
            String value = token.getValue();
            if (token.getTokenType() == 'o' && keys.get(value) != null) value = keys.get(value);
            out.append(out.length() > 0 ? "$" : "").append(token.getTokenType()).append(value);
        }
        return new Formula(out.toString());
    }

    @Override
    public String toString() { return m_tokens; }

    public static class Token implements IFormulaToken {
        private final char m_type;
        private final String m_value;
        public Token(char type, String value) { m_type = type; m_value = value; }
        public char getTokenType() { return m_type; }
        public String getValue() { return m_value; }
    }
}
