package com.yy.yyplaysdk.model;

import java.util.List;

/**
 * The notices of a game and server.
 */
public class NoticeModel extends DefaultModel<List<Notice>> {
}
