package com.daltetec.lib.incident;

/**
 * A position that cannot be placed in the cell grid of {@link GridCells}.
 */
public final class CellException extends Exception {

	private static final long serialVersionUID = 1L;

	public CellException(final String message) {
		super(message);
	}
}
