package com.sap.sharedobjects.webi.internal;

/**
 * This interface calculates real object names depending on the implementation.
 * It is used while the shared object extracting formula designed for WebI, 
 * to extract the tokens.
 *
 */
public interface ITokenSolver
{
	/**
	 * Use to check if the 'resolve' method must be called or not.
	 * 
	 * @param token		the token need to be solved.
	 * @return	true if the 'resolve' method needs to be called.
	 */
	public boolean isSolved(String token);
	
	/**
	 * Solves the token.
	 * 
	 * @return the resolved token.
	 */
	public String solveToken(String token);
	
	/**
	 * Resolve the token.
	 * 
	 * @param token		the token need to be solved.
	 * @return	true if the token has been resolved, otherwise false.
	 */
	public boolean resolve(String token);
}
