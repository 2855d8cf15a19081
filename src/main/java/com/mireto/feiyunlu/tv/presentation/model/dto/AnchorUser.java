package com.mireto.feiyunlu.tv.presentation.model.dto;

/**
 * An anchor in a ranking (PlayRankDto). No caller reads a member of it.
 */
public class AnchorUser {
}
