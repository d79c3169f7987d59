package com.sina.ggt.httpprovider.data;

/**
 * 问答 (fetchQuestionAndAnswersList)
 */
public class QuestionAndAnsewerInfo {
}
