/*
 * Builds one row per function over quotes from begin up to but not including end. Column k holds
 * each function's value for quotes.get(begin + k), and a null quote fills its column with NaN in
 * every row.
 */
package com.nortevio.stock.chart.util;

import com.nortevio.stock.chart.model.QuoteData;
import com.google.common.base.Function;

import java.util.List;

public class QuoteMatrix {

    /**
     *  参数里的functions的数量已知, 且初始化好, 返回二维数组，第一维度是函数的个数, 第二维的长度是 end - begin
     */
    public static float[][] buildMatrix(List<QuoteData> quotes, int begin, int end, Function<QuoteData, Float>... functions) {
        int mafunctionSize = functions.length;

        // With no functions the result has zero rows; end below begin makes array creation throw
        // NegativeArraySizeException.
        float[][] matrix = new float[mafunctionSize][end - begin];
        if (mafunctionSize == 0) {
            return matrix;
        }
        int col = 0;
        for (int i = begin; i < end; i++) {
            QuoteData quote = quotes.get(i);
            for (int j = 0; j < mafunctionSize; j++) {
                if (quote != null) {
                    float val = functions[j].apply(quote);
                    matrix[j][col] = val;
                } else {
                    matrix[j][col] = Float.NaN;
                }
            }
            col++;
        }
        return matrix;
    }
}
