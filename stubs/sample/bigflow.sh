#!/bin/bash
# Prints the sample project plus a generated dataset flow of 2070 edges: step BIG010 reads BIG.IN and writes BIG.B01..45,
# step BIG020 reads all of BIG.B01..45 and writes BIG.C01..45 (each B flows to each C).
# Use: bash stubs/sample/bigflow.sh > big.osql && bash stubs/host.sh load big big.osql
cat "$(dirname "$0")/sample.osql"
edge() { echo "CREATE EDGE $1 FROM (SELECT FROM Step WHERE sid = $2) TO (SELECT FROM Dataset WHERE name = '$3') SET line = $4"; }
echo "CREATE VERTEX Job SET name = 'BIGJOB'"
echo "CREATE VERTEX Step SET name = 'BIG010', sid = 1001, pgm = 'BIGSPLIT'"
echo "CREATE VERTEX Step SET name = 'BIG020', sid = 1002, pgm = 'BIGMERGE'"
echo "CREATE EDGE Steps FROM (SELECT FROM Job WHERE name = 'BIGJOB') TO (SELECT FROM Step WHERE sid IN [1001, 1002])"
echo "CREATE VERTEX Dataset SET name = 'BIG.IN'"
edge ReadsDS 1001 BIG.IN 3
for i in $(seq -w 1 45); do
	echo "CREATE VERTEX Dataset SET name = 'BIG.B$i'"
	echo "CREATE VERTEX Dataset SET name = 'BIG.C$i'"
	edge WritesDS 1001 "BIG.B$i" $((10#$i + 3))
	edge ReadsDS 1002 "BIG.B$i" $((10#$i + 50))
	edge WritesDS 1002 "BIG.C$i" $((10#$i + 100))
done
