package com.dormerel.highteach.practice_wanxing;

import com.dormerel.highteach.exam.ExamExplainUnitActivity;

/**
 * 完形填空的模拟题和真题练习：列出各篇，点击显示原文（与讲解列表相同的做法）。
 */
public class PracticeWanxingUnitActivity extends ExamExplainUnitActivity {
}
