package com.mireto.feiyunlu.tv.presentation.model.dto;

/**
 * The user of a ranking row (RankDto). No caller reads a member of it.
 */
public class RankBean {
}
