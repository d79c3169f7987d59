/*
 * Receives index label lists, first when they are loaded and again on each update.
 */
package com.nortevio.stock.chart.view;

import com.nortevio.stock.chart.model.IndexLabel;

import java.util.List;

public interface IndexLabelListener {
  public void onLabelsLoaded(List<IndexLabel> indexLabels);

  public void onLabelsUpdated(List<IndexLabel> indexLabels);
}
