/*
 * Event naming a linkage by linkageId under a uid, beside the BaseEvent values.
 */
package com.zenlavex.homemate.event;

public class DeleteLinkageEvent extends BaseEvent {
        private String uid;
        private String linkageId;

        /**
         * The ids come first, then cmd, serial and result.
         */
        public DeleteLinkageEvent(String uid, String linkageId, int cmd, int serial, int result) {
            super(cmd, serial, result);
            this.uid = uid;
            this.linkageId = linkageId;
        }

        @Override
        public String getUid() {
            return uid;
        }

        public String getLinkageId() {
            return linkageId;
        }

        /**
         * Ends with super.toString(), adding cmd and result.
         */
        @Override
        public String toString() {
            return "DeleteLinkageEvent{" +
                    "uid='" + uid + '\'' +
                    ", linkageId=" + linkageId +
                    "} " + super.toString();
        }
    }
