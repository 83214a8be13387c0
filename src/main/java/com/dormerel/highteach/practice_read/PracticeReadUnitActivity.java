package com.dormerel.highteach.practice_read;

import com.dormerel.highteach.exam.ExamExplainUnitActivity;

/**
 * 阅读理解的练习：列出各篇，点击显示原文（与讲解列表相同的做法）。
 */
public class PracticeReadUnitActivity extends ExamExplainUnitActivity {
}
