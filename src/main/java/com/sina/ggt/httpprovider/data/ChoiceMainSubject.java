/*
 * Response part holding a subject's stocks, each with a code, name, exchange and market as public
 * strings.
 */
package com.sina.ggt.httpprovider.data;

import java.util.List;

/**
 * 精选主题及其成分股 (getChoiceSubjects / getSubjectsStockList / getSubjectStock)。
 */
public class ChoiceMainSubject {
    public List<SelectStock> stock;

    public static class SelectStock {
        public String code;
        public String name;
        public String exchange;
        public String market;
    }
}
