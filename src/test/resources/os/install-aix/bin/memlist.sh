#!/bin/sh
# the top memory users, as the agent's memlist.sh prints them: PID %MEM USER COMMAND
cat <<'END'
    PID %MEM     USER COMMAND
 245906 12.5   wasadm /usr/java8/bin/java -Xmx2g
 311410  6.2 db2inst1 /usr/bin/db2sysc 0
  86098  0.0     root /usr/sbin/syncd 60
END
