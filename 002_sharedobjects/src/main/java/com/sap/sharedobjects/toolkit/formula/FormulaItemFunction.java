/*
 * A tree node for a function call or binary operator; it holds its code and up to two argument
 * nodes. Writing it recurses into the arguments. Operators are written infix, with parenthesis ids
 * around lower-ranked operands. Other functions are written as id, open parenthesis, arguments
 * separated by semicolon ids, then close parenthesis.
 */
package com.sap.sharedobjects.toolkit.formula;

import static com.sap.sharedobjects.toolkit.formula.WebIFunctionCode.*;

import com.sap.sharedobjects.interfaces.IContentBuilder;

public class FormulaItemFunction extends FormulaItemLeaf {
	private final EFunctionCode m_fct;
	/**
	 * Its length is set by the constructor used, from zero to two; the operator path reads both
	 * slots, so operators need the two-argument form.
	 */
	private final FormulaItem[] m_args;
	
	public FormulaItemFunction(EFunctionCode fct) {
		m_fct = fct;
		m_args = new FormulaItem[0];
	}
	
	public FormulaItemFunction(EFunctionCode fct, FormulaItem arg1) {
		m_fct = fct;
		m_args = new FormulaItem[1];
		m_args[0] = arg1;
	}
	
	public FormulaItemFunction(EFunctionCode fct, FormulaItem arg1, FormulaItem arg2) {
		m_fct = fct;
		m_args = new FormulaItem[2];
		m_args[0] = arg1;
		m_args[1] = arg2;
	}
	
	public Type getType() {
		return Type.EFunction;
	}
	
	@Override
	protected void toWebIString(IContentBuilder builder, StringBuffer buf) {
		// An operator writes left operand, id, then right operand, so 1+2 gives
		// "$d1.0$f302$d2.0". An operand that is an operator binding less tightly (or as tightly,
		// on the right) is put between the parenthesis ids, so the tokens read as the tree.
		if (m_fct.isOperator()) {
			writeOperand(builder, buf, m_args[0], 0);
			writeFunctionId(buf, m_fct.getId());
			writeOperand(builder, buf, m_args[1], 1);
		} else {
			writeFunctionId(buf, m_fct.getId());
			writeFunctionId(buf, FCT_CODE_open_parenth);
			// For Sum of one object this gives "$f270$f456$o...$f457"; with two arguments "$f458"
			// sits between them.
			for (int i = 0; i < m_args.length; ++i) {
				if (i != 0)
					writeFunctionId(buf, FCT_CODE_semicolon);
				m_args[i].toWebIString(builder, buf);
			}
			writeFunctionId(buf, FCT_CODE_close_parenth);
		}
	}
	
	private void writeOperand(IContentBuilder builder, StringBuffer buf, FormulaItem arg, int right) {
		// Only FormulaItemFunction returns true from isOperator, which makes the cast hold. For
		// MULT over an ADD operand, 2+0 > 1 groups it. For SUB with ADD on the right, 1+1 > 1
		// groups it, keeping a-(b+c). With ADD on the left, 1+0 > 1 does not group it.
		boolean group = arg.isOperator() && rank(m_fct) + right > rank(((FormulaItemFunction) arg).m_fct);
		if (group)
			writeFunctionId(buf, FCT_CODE_open_parenth);
		arg.toWebIString(builder, buf);
		if (group)
			writeFunctionId(buf, FCT_CODE_close_parenth);
	}

	/**
	 * MULT and DIV bind more tightly (rank 2) than ADD and SUB (rank 1).
	 */
	private static int rank(EFunctionCode fct) {
		return (fct == EFunctionCode.MULT || fct == EFunctionCode.DIV) ? 2 : 1;
	}

	private void writeFunctionId(StringBuffer buf, int fid) {
		buf.append("$f");
		buf.append(Integer.toString(fid));
	}

	@Override
	public int getChildCount() {
		// The count comes from the function code's argCount rather than from the stored array.
		return m_fct.argCount();
	}

	@Override
	public FormulaItem getChild(int pos) {
		return m_args[pos];
	}

	@Override
	public boolean isOperator() {
		return m_fct.isOperator();
	}
}
