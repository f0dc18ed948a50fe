package com.yy.yyplaysdk.model;

/**
 * Whether customer service has answered the user since they last looked.
 */
public class CSHasNewReplyModel extends DefaultModel<CSHasNewReplyModel.Reply> {

    public static class Reply {
        private boolean hasNewReply;

        public boolean isHasNewReply() {
            return hasNewReply;
        }
    }
}
