/*
 * Outcome callback for creating a placa: failure with no data, or success with the resulting File.
 */
package com.syranix.verdadoreto.interfaces;

import java.io.File;

public interface CreatePlacaListener {
	public void onCreatePlacaFailed();
	
	public void onCreatePlacaSuccess(File placaFile);
}
